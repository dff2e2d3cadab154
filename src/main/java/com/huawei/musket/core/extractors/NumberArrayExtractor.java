/*
 * Appends every element of a primitive numeric array to the feature list as a float, in array
 * order.
 */
package com.huawei.musket.core.extractors;

import com.carrotsearch.hppc.FloatArrayList;

public class NumberArrayExtractor extends BasicExtractor {

    @Override
    public void contribute(Object source, FloatArrayList features) {
        if (source instanceof double[]) {
            double[] arr = (double[]) source;
            // Doubles are narrowed to float here; ints are converted to float in the int branch
            // below.
            for (double v : arr) {
                features.add((float) v);
            }
        } else if (source instanceof float[]) {
            float[] floats = (float[]) source;
            for (float value : floats) {
                features.add(value);
            }
        } else if (source instanceof int[]) {
            int[] values = (int[]) source;
            for (int value : values) {
                features.add(value);
            }
        } else {
            // Only double[], float[] and int[] are accepted; null or any other type, including
            // long[], throws.
            throw new IllegalArgumentException("Invalid input for field extractor: " + source);
        }
    }
}
