/*
 * Turns words into fixed vectors from a word-vector source, loaded once per path or resource name
 * and kept in a static cache. getExtractor first tries a classpath resource in the binary format
 * read by WordVectorSerializer2. It then tries a file: a .dat file holding a serialized Map of
 * word to float[], or any other file loaded as a DL4J Word2Vec model. Lookups check the instance
 * map, then the model, then generate a random vector, caching each result so a word keeps the same
 * vector.
 */
package com.huawei.musket.core.extractors;

import com.carrotsearch.hppc.FloatArrayList;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.deeplearning4j.models.embeddings.loader.WordVectorSerializer;
import org.deeplearning4j.models.word2vec.Word2Vec;
import org.slf4j.LoggerFactory;

public class Word2VecExtractor extends BasicExtractor<String> {
    private final Random random = new SecureRandom();
    private Word2Vec vectors;
    private Map<String, float[]> values = new HashMap<>();
    /**
     * Shared by all callers and keyed by the exact string passed to getExtractor.
     */
    static Map<String, Word2VecExtractor> extractors = new HashMap<>();

    public Word2VecExtractor(Map<String, float[]> word2Vec) {
        this.values = new HashMap<>(word2Vec);
    }

    public static Word2VecExtractor getExtractor(String value) {
        if (extractors.containsKey(value)) {
            return extractors.get(value);
        } else {
            try (InputStream resourceAsStream = Word2VecExtractor.class.getResourceAsStream(value)) {
                if (resourceAsStream != null) {
                    Map<String, float[]> word2Vec = WordVectorSerializer2.readBinaryModel(resourceAsStream);
                    Word2VecExtractor extractor = new Word2VecExtractor(word2Vec);
                    extractors.put(value, extractor);
                    return extractor;
                }
            } catch (IOException e) {
                // A resource that fails to read is logged, and the file lookup below is still
                // tried.
                LoggerFactory.getLogger(Word2VecExtractor.class).error("Error loading extractor", e);
            }
            if (new File(value).exists()) {
                if (value.endsWith(".dat")) {
                    // The stream restricts which classes may be deserialized; any read or class
                    // failure surfaces as IllegalArgumentException carrying the path.
                    try (FileInputStream fis = new FileInputStream(value); ObjectInputStream ois = openVectorStream(fis)) {
                        Map<String, float[]> word2Vec = (Map<String, float[]>) ois.readObject();
                        Word2VecExtractor extractor = new Word2VecExtractor(word2Vec);
                        extractors.put(value, extractor);
                        return extractor;
                    } catch (IOException | ClassNotFoundException exception) {
                        throw new IllegalArgumentException(value);
                    }
                } else {
                    Word2Vec word2Vec = WordVectorSerializer.readWord2VecModel(value);
                    Word2VecExtractor extractor = new Word2VecExtractor(word2Vec);
                    extractors.put(value, extractor);
                    return extractor;
                }

            }
        }
        throw new IllegalArgumentException("Can not find vectors for:" + value);
    }

    private static ObjectInputStream openVectorStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                // Only String, float[] and Map implementations from java.util are allowed; any
                // other class in the stream aborts the read.
                Class<?> clazz = super.resolveClass(desc);
                if (clazz == String.class || clazz == float[].class
                        || (Map.class.isAssignableFrom(clazz) && clazz.getName().startsWith("java.util."))) {
                    return clazz;
                }
                throw new InvalidClassException(desc.getName(), "Unexpected class in vector file");
            }
        };
    }

    public Word2VecExtractor(Word2Vec vectors) {
        this.vectors = vectors;
    }


    public float[] get(String word) {
        if (values.containsKey(word)) {
            return values.get(word);
        }
        if (vectors != null) {
            double[] wordVector = vectors.getWordVector(word);
            if (wordVector != null) {
                // Model vectors are copied through their first 50 components, the same width as
                // the random fallback.
                float[] data = new float[50];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (float) wordVector[i];
                }
                values.put(word, data);
                return data;
            }
        }
        float[] data = new float[50];
        for (int i = 0; i < data.length; i++) {
            // Each component falls in [-0.5, 0.5) because nextFloat returns a value in [0, 1).
            data[i] = random.nextFloat() - 0.5f;
        }
        // The vector is stored so later calls for the same word return it until clear is called.
        values.put(word, data);
        return data;

    }

    @Override
    public void contribute(String source, FloatArrayList features) {
        features.add(get(source));
    }

    public boolean has(String word) {
        // This checks only vectors already in the map, so a word the model knows but that was
        // never requested reports false.
        return values.containsKey(word);
    }

    public void clear() {
        // After clearing, words loaded from a map or .dat file fall back to model or random
        // vectors.
        values.clear();
    }

}
