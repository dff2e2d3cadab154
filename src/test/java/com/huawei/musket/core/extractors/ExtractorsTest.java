/*
 * Checks how Extractors turns beans, arrays and mapped values into flat float vectors: which
 * fields count in each mode, and how booleans, enums, @OneHot integers, int arrays, @Len lists,
 * custom extractors and transient, static or @Ignore fields are treated. Also checks that an
 * unsupported field type and badly formed or null arrays are refused.
 */
package com.huawei.musket.core.extractors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.carrotsearch.hppc.FloatArrayList;
import com.huawei.musket.core.Shape;
import com.huawei.musket.core.extractors.annotations.Extractor;
import com.huawei.musket.core.extractors.annotations.Ignore;
import com.huawei.musket.core.extractors.annotations.In;
import com.huawei.musket.core.extractors.annotations.Len;
import com.huawei.musket.core.extractors.annotations.OneHot;
import com.huawei.musket.core.extractors.annotations.Out;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.nd4j.linalg.factory.Nd4j;

public class ExtractorsTest {
    public enum Color { RED, GREEN, BLUE }

    public static class Item {
        @In
        public double weight;

        public Item() {
        }

        Item(double weight) {
            this.weight = weight;
        }
    }

    /**
     * Contributes one feature, the string's length, in place of the usual treatment of the field.
     */
    public static class LengthExtractor extends BasicExtractor<String> {
        @Override
        public void contribute(String value, FloatArrayList features) {
            features.add(value.length());
        }
    }

    static class Bean {
        @In
        double x = 1.5;
        @In
        boolean flag = true;
        Color color = Color.BLUE;
        @OneHot(3)
        Integer level = 1;
        int[] counts = {4, 5};
        @Len(2)
        List<Item> items = Collections.singletonList(new Item(7));
        @Out
        @Extractor(LengthExtractor.class)
        String name = "abc";
        transient double skipped = 9;
        static double shared = 9;
        @Ignore
        double ignored = 9;
    }

    static class Rules {
        Color color;
        @OneHot(3)
        Integer level = 7;
        @Len(1)
        List<Item> items = Arrays.asList(new Item(1), new Item(2));
    }

    /**
     * A Long field has no extractor, which makes ClazzExtractor fail at construction.
     */
    static class Unsupported {
        Long value;
    }

    @Test
    public void vectorizesBeanInEachMode() {
        // Without a mode, both unannotated fields and @In and @Out fields are included, in
        // declaration order.
        assertArrayEquals(new float[]{1.5f, 1, 0, 0, 1, 0, 1, 0, 4, 5, 7, 0, 3},
                Extractors.vectorize(new Bean()).flat(), 0);
        // True keeps only the @In fields, x and flag.
        assertArrayEquals(new float[]{1.5f, 1}, Extractors.vectorize(new Bean(), true).flat(), 0);
        // False keeps only the @Out field, whose custom extractor gives the length 3.
        assertArrayEquals(new float[]{3}, Extractors.vectorize(new Bean(), false).flat(), 0);
    }

    @Test
    public void customExtractorReplacesFieldByName() {
        BasicExtractor<Double> tenTimes = new BasicExtractor<Double>() {
            @Override
            public void contribute(Double value, FloatArrayList features) {
                features.add((float) (value * 10));
            }
        };
        // The map replaces the extractor of the field named "x", so x becomes 1.5 × 10 = 15 while
        // flag keeps its usual 1.
        IExtractor<Object> extractor = new Extractors(ClazzExtractor.Mode.INPUT)
                .get(Bean.class, new CustomizableFieldExtractorProvider(Collections.singletonMap("x", tenTimes)));
        assertArrayEquals(new float[]{15, 1}, extractor.vectorize(new Bean()).flat(), 0);
    }

    @Test
    public void vectorizesArraysAndMappedValues() {
        VectorizedData data = Extractors.vectorize(new Item[]{new Item(1), new Item(2)});
        // Two items of one feature each stack into a 2 × 1 matrix.
        assertEquals(new Shape(2, 1), data.shape());
        assertEquals(Nd4j.create(new float[][]{{1}, {2}}), data.toIND());

        // The mapping builds an Item whose weight is the string's length, so "abcd" gives 4.
        MappingExtractor<String, Item> mapping = new MappingExtractor<>(Extractors.build(Item.class), (String s) -> new Item(s.length()));
        assertArrayEquals(new float[]{4}, mapping.vectorize("abcd").flat(), 0);
    }

    @Test
    public void fieldRules() {
        // null enum all zeros, @OneHot folding into the last slot, @Len list cut
        float[] expected = {0, 0, 0, 0, 0, 1, 1};
        assertArrayEquals(expected, Extractors.vectorize(new Rules()).flat(), 0);
        // a null bean is filled in from its no-arg constructor
        assertArrayEquals(expected, Extractors.build(Rules.class).vectorize(null).flat(), 0);
    }

    @Test(expected = IllegalStateException.class)
    public void unsupportedFieldTypeIsRefused() {
        // The refusal comes while the extractor is built, before any bean is vectorized.
        new ClazzExtractor(Unsupported.class);
    }

    @Test(expected = IllegalArgumentException.class)
    public void arrayRowsOfDifferentLengthAreRefused() {
        // Rows of lengths 1 and 2 cannot form one matrix.
        new ArrayExtractor(new NumberArrayExtractor()).vectorize(new Object[]{new int[]{1}, new int[]{1, 2}});
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullNumberArrayIsRefused() {
        new NumberArrayExtractor().vectorize(null);
    }
}
