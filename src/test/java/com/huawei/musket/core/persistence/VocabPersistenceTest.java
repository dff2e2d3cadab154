/*
 * Checks that vocabularies written by VocabPersistence load back with the same items in the same
 * order, both for strings and for integers that go through caller-supplied converters to and from
 * text.
 */
package com.huawei.musket.core.persistence;

import static org.junit.Assert.assertEquals;

import com.huawei.musket.core.extractors.VocabInputOutputCoder;

import java.io.File;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VocabPersistenceTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void savesAndLoadsVocabularies() throws Exception {
        // The folder does not exist yet, so saving has to create it.
        File folder = new File(temp.getRoot(), "new/vocab");
        // "b,c" checks that an item containing a comma comes back as one item.
        VocabInputOutputCoder<String> words = new VocabInputOutputCoder<>(Stream.of("a", "b,c", "d"));
        VocabPersistence.saveStringVocabulary(words, folder, "words");
        assertEquals(words.getAllItems(), VocabPersistence.loadStringVocabulary(folder, "words").getAllItems());

        VocabInputOutputCoder<Integer> numbers = new VocabInputOutputCoder<>(Stream.of(30, 10, 20));
        // String::valueOf writes each number and Integer::valueOf reads it back; the unsorted
        // order 30, 10, 20 must survive the round trip.
        VocabPersistence.saveVocabulary(numbers, String::valueOf, folder, "numbers");
        assertEquals(numbers.getAllItems(), VocabPersistence.loadVocabulary(Integer::valueOf, folder, "numbers").getAllItems());
    }
}
