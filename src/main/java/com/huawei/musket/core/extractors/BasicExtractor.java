/*
 * Lets subclasses describe a value by appending floats to a list. vectorize gives each call a
 * fresh list and wraps its contents as the result.
 */
package com.huawei.musket.core.extractors;

import com.carrotsearch.hppc.FloatArrayList;

public abstract class BasicExtractor<T> implements IExtractor<T> {

    public abstract void contribute(T value, FloatArrayList features);

    @Override
    public final VectorizedData vectorize(T value) {
        FloatArrayList result = new FloatArrayList();
        contribute(value, result);
        return new VectorizedData(result.toArray());
    }


}
