/*
 * Vectorizes an array by running one element extractor on each element and flattening each result
 * into one row of a two-dimensional float matrix.
 */
package com.huawei.musket.core.extractors;

public class ArrayExtractor implements IExtractor<Object[]> {
    private final IExtractor elementExtractor;

    public ArrayExtractor(IExtractor<?> elementExtractor) {
        this.elementExtractor = elementExtractor;
    }

    @Override
    public VectorizedData vectorize(Object[] value) {
        float[][] result = new float[value.length][];
        int i = 0;
        int dim = -1;
        for (Object object : value) {
            float[] flat = elementExtractor.vectorize(object)
                    .flat();
            // The first element sets the row width, and any later element of a different length
            // throws; lengths 3, 3, 4 fail on the third element.
            if (dim == -1) {
                dim = flat.length;
            } else {
                if (dim != flat.length) {
                    throw new IllegalArgumentException("Vectorization creates arrays of different shape");
                }
            }
            result[i++] = flat;
        }
        return new VectorizedData(result);
    }
}
