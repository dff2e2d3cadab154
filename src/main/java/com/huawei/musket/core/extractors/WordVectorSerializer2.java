/*
 * Reads a binary word-vector file into a map from word to float vector. The header holds the word
 * count and vector size as space- or newline-terminated text. Each entry is a word in the same
 * form followed by size little-endian 4-byte floats. Components outside [-1, 1], NaN or infinite
 * are replaced by 0.
 */
package com.huawei.musket.core.extractors;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WordVectorSerializer2 {

    /**
     * Reads up to a space or newline and decodes the whole word at once.
     */
    private static String readString(DataInputStream dataInputStream) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reaching the end of the stream before a delimiter throws EOFException; a delimiter as
        // the first byte yields an empty string.
        byte curByte = dataInputStream.readByte();
        while (curByte != ' ' && curByte != '\n') {
            bytes.write(curByte);
            curByte = dataInputStream.readByte();
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static float readFloat(InputStream inputStream) throws IOException {
        byte[] bytes = new byte[4];
        int read = 0;
        int n;
        // This loops because read may return fewer bytes than requested; getting fewer than 4
        // before the end of the stream throws.
        while (read < 4 && (n = inputStream.read(bytes, read, 4 - read)) != -1) {
            read += n;
        }
        if (read == 4) {
            return getFloat(bytes);
        }
        throw new IllegalStateException("Can't read float from the stream");
    }

    private static float getFloat(byte[] bytes) {
        int accum = 0;
        // Byte 0 is least significant: bytes 00 00 80 3F assemble to 0x3F800000, which is 1.0f.
        accum = accum | (bytes[0] & 0xff) << 0;
        accum = accum | (bytes[1] & 0xff) << 8;
        accum = accum | (bytes[2] & 0xff) << 16;
        accum = accum | (bytes[3] & 0xff) << 24;
        return Float.intBitsToFloat(accum);
    }


    public static Map<String, float[]> readBinaryModel(InputStream inputStream) {
        try (DataInputStream dis = new DataInputStream(inputStream)) {
            int words = Integer.parseInt(readString(dis));
            int size = Integer.parseInt(readString(dis));

            Map<String, float[]> floats = new HashMap<>();
            for (int i = 0; i < words; i++) {
                String word = readString(dis);
                float[] vector = new float[size];

                for (int j = 0; j < size; j++) {
                    // Floats are read from the raw stream while words come through dis;
                    // DataInputStream adds no buffering of its own, so both stay at the same
                    // position.
                    float v = readFloat(inputStream);
                    if (v > 1 || v < -1) {
                        v = 0;
                    }

                    if (Float.isNaN(v)) {
                        v = 0;
                    }

                    if (Float.isInfinite(v)) {
                        v = 0;
                    }
                    vector[j] = v;
                }
                floats.put(word, vector);
            }
            return floats;
        } catch (Exception e) {
            // Any failure, including a bad header number or truncated data, is rethrown as
            // IllegalArgumentException.
            throw new IllegalArgumentException("Error reading model", e);
        }
    }
}
