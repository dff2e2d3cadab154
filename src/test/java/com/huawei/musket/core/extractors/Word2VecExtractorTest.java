/*
 * Checks that Word2VecExtractor loads word vectors from a binary file found by name, from a
 * serialized map in a .dat file and from a text model, and that @WordEmbeddings fields vectorize
 * to their word's vector. Also covers unknown words, clearing, long multibyte words, out-of-range
 * values, streams that return one byte per read, and refusal of missing names and of .dat files
 * holding other types.
 */
package com.huawei.musket.core.extractors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.musket.core.extractors.annotations.WordEmbeddings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Word2VecExtractorTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    static class Phrase {
        /**
         * The annotation names the binary file the test writes next to this class before use.
         */
        @WordEmbeddings("word2vec_test_vectors.bin")
        String word = "apple";
    }

    /** The binary vector format: "count size\n", then each word, a space and size little-endian floats. */
    private static byte[] binaryVectors(String word, float... vector) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The count is always 1, so for "apple" with two values the header reads "1 2", a newline,
        // then "apple ".
        byte[] header = ("1 " + vector.length + "\n" + word + " ").getBytes(StandardCharsets.UTF_8);
        out.write(header, 0, header.length);
        // Four bytes for each float, written little-endian as the reader expects.
        ByteBuffer floats = ByteBuffer.allocate(4 * vector.length).order(ByteOrder.LITTLE_ENDIAN);
        for (float v : vector) {
            floats.putFloat(v);
        }
        out.write(floats.array(), 0, floats.capacity());
        return out.toByteArray();
    }

    private void serialize(File file, Object value) throws Exception {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        }
    }

    @Test
    public void loadsVectorsFromEachSource() throws Exception {
        // The folder of this class on the classpath, so the bare file name written there can be
        // found as a resource.
        File folder = new File(Word2VecExtractorTest.class.getResource("").toURI());
        try (FileOutputStream out = new FileOutputStream(new File(folder, "word2vec_test_vectors.bin"))) {
            out.write(binaryVectors("apple", 0.5f, -0.25f));
        }
        Word2VecExtractor binary = Word2VecExtractor.getExtractor("word2vec_test_vectors.bin");
        assertArrayEquals(new float[]{0.5f, -0.25f}, binary.get("apple"), 0);
        // The bean's one field vectorizes to the vector for "apple".
        assertArrayEquals(new float[]{0.5f, -0.25f}, Extractors.vectorize(new Phrase()).flat(), 0);

        File dat = temp.newFile("vectors.dat");
        // A .dat file is read as a serialized map from word to vector.
        serialize(dat, new HashMap<>(Collections.singletonMap("pear", new float[]{0.75f})));
        Word2VecExtractor map = Word2VecExtractor.getExtractor(dat.getPath());
        assertTrue(map.has("pear"));
        assertArrayEquals(new float[]{0.75f}, map.get("pear"), 0);

        File text = temp.newFile("model.txt");
        try (PrintWriter writer = new PrintWriter(text, "UTF-8")) {
            for (String word : new String[]{"plum", "fig"}) {
                StringBuilder line = new StringBuilder(word);
                // Each line holds 60 values, i / 100 for i from 0 to 59.
                for (int i = 0; i < 60; i++) {
                    line.append(' ').append(i / 100.0);
                }
                writer.println(line);
            }
        }
        float[] plum = Word2VecExtractor.getExtractor(text.getPath()).get("plum");
        // Only the first 50 values are kept, the last of them 49 / 100 = 0.49.
        assertEquals(50, plum.length);
        assertEquals(0.49f, plum[49], 1e-6f);

        assertFalse(map.has("unknown"));
        // An unknown word gets a vector of random values in [-0.5, 0.5).
        float[] unknown = map.get("unknown");
        for (float v : unknown) {
            assertTrue(v >= -0.5f && v < 0.5f);
        }
        // The same array comes back on a second call, so the random vector is created once and
        // stored.
        assertSame(unknown, map.get("unknown"));
        map.clear();
        // Clearing drops loaded words as well as generated ones.
        assertFalse(map.has("pear"));
    }

    @Test
    public void readsLongMultibyteWordsWholeAndZeroesOutOfRangeValues() {
        // A word of 20 copies of one multibyte character checks that the reader keeps the whole
        // word.
        String word = String.join("", Collections.nCopies(20, "\u8bcd"));
        Map<String, float[]> vectors = WordVectorSerializer2.readBinaryModel(
                new ByteArrayInputStream(binaryVectors(word, 2f, -0.5f)));
        // The value 2 is replaced by 0 while -0.5 is kept.
        assertArrayEquals(new float[]{0, -0.5f}, vectors.get(word), 0);
    }

    @Test
    public void readsFloatsThatArriveInShortReads() {
        // A stream that hands out one byte a read, as a decompressing stream may.
        byte[] model = binaryVectors("pear", 0.25f);
        // Each read returns at most one byte, so the reader has to keep reading until every float
        // is complete.
        FilterInputStream oneByteReads = new FilterInputStream(new ByteArrayInputStream(model)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        assertArrayEquals(new float[]{0.25f}, WordVectorSerializer2.readBinaryModel(oneByteReads).get("pear"), 0);
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownNameIsRefused() {
        // A name that is neither a file nor a resource is refused.
        Word2VecExtractor.getExtractor("no_such_vectors.bin");
    }

    @Test(expected = IllegalArgumentException.class)
    public void datFileOfAnotherClassIsRefused() throws Exception {
        File dat = temp.newFile("list.dat");
        // The file holds a list, not a map, so loading it is refused.
        serialize(dat, new ArrayList<>(Collections.singletonList("pear")));
        Word2VecExtractor.getExtractor(dat.getPath());
    }
}
