/*
 * Saves a vocabulary of item-to-integer pairs as a two-column CSV file in a folder, and reads such
 * a file back into a list of pairs or a VocabInputOutputCoder. The save methods end in
 * saveVocabularyItems and the load methods in loadVocabularyItems, and the String variants pass
 * the identity function as the item converter. Both sides build the file path the same way, so a
 * vocabulary saved under a name loads back under that name from the same folder.
 */
package com.huawei.musket.core.persistence;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import com.huawei.musket.core.extractors.VocabInputOutputCoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

public class VocabPersistence {

    /**
     * Appended to every vocabulary name, so the name "words" gives the file "words_vocab.csv".
     */
    public static final String CSV_POSTFIX = "_vocab.csv";

    /**
     * Takes all pairs from the coder and writes them through saveVocabularyItems.
     */
    public static <T> void saveVocabulary(VocabInputOutputCoder<T> vocabInputOutputCoder,
                                          Function<T, String> itemToString,
                                          File folder,
                                          String vocabFileName) throws IOException {
        List<? extends Pair<T, Integer>> vocabularyItems = vocabInputOutputCoder.getAllItems();
        saveVocabularyItems(vocabularyItems, itemToString, folder, vocabFileName);
    }


    public static <T> void saveStringVocabularyItems(List<? extends Pair<String, Integer>> vocabularyItems,
                                                     File folder,
                                                     String vocabFileName) throws IOException {
        saveVocabularyItems(vocabularyItems, s -> s, folder, vocabFileName);
    }

    /**
     * Creates the folder first, then writes one row per pair in list order: the key's text, then
     * the integer; FileWriter overwrites any existing file.
     */
    public static <T> void saveVocabularyItems(List<? extends Pair<T, Integer>> vocabularyItems,
                                               Function<T, String> itemToString,
                                               File folder,
                                               String vocabFileName) throws IOException {
        FileUtil.forceMkdir(folder);
        File vocabFile = new File(folder, vocabFileName + CSV_POSTFIX);
        // try-with-resources closes the writer, which flushes buffered rows, even when
        // itemToString throws.
        try (CSVWriter writer = new CSVWriter(new BufferedWriter(new FileWriter(vocabFile)))) {
            for (Pair<T, Integer> item : vocabularyItems) {
                String itemText = itemToString.apply(item.getKey());
                writer.writeNext(new String[]{itemText, item.getValue().toString()});
            }
        }
    }


    public static void saveStringVocabulary(VocabInputOutputCoder<String> vocabInputOutputCoder, File folder, String vocabFileName) throws IOException {
        saveVocabulary(vocabInputOutputCoder, s -> s, folder, vocabFileName);
    }


    /**
     * Builds the coder from the loaded pairs in the order they appear in the file.
     */
    public static <T> VocabInputOutputCoder<T> loadVocabulary(Function<String, T> stringToItem, File folder, String vocabFileName) throws IOException {
        List<Pair<T, Integer>> vocabularyItems = loadVocabularyItems(stringToItem, folder, vocabFileName);
        return new VocabInputOutputCoder<>(vocabularyItems);
    }

    public static List<Pair<String, Integer>> loadStringVocabularyItems(File folder, String vocabFileName) throws IOException {
        return loadVocabularyItems(s -> s, folder, vocabFileName);
    }

    /**
     * Reads rows in file order; column 0 becomes the item through stringToItem and column 1 is
     * parsed as the integer, so the row "cat","3" gives Pair("cat", 3).
     */
    public static <T> List<Pair<T, Integer>> loadVocabularyItems(Function<String, T> stringToItem, File folder, String vocabFileName) throws IOException {
        File vocabFile = new File(folder, vocabFileName + CSV_POSTFIX);
        List<Pair<T, Integer>> vocabularyItems = new ArrayList<>();
        try (CSVReader reader = new CSVReader(new BufferedReader(new FileReader(vocabFile)))) {
            String[] nextLine;
            while ((nextLine = reader.readNext()) != null) {
                T item = stringToItem.apply(nextLine[0]);
                // A second column that is not an integer makes parseInt throw
                // NumberFormatException, which stops the load.
                vocabularyItems.add(Pair.of(item, Integer.parseInt(nextLine[1])));

            }
        }
        return vocabularyItems;
    }

    public static VocabInputOutputCoder<String> loadStringVocabulary(File folder, String vocabFileName) throws IOException {
        return loadVocabulary(s -> s, folder, vocabFileName);
    }

}
