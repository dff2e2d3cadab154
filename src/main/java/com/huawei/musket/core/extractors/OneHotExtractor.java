/*
 * Appends a one-hot block of max() floats whose only 1 sits at index getNum(source); subclasses
 * supply both values.
 */
package com.huawei.musket.core.extractors;

import com.carrotsearch.hppc.FloatArrayList;

abstract public class OneHotExtractor<T> extends BasicExtractor<T> {
    @Override
    public void contribute(T source, FloatArrayList features) {
        int num = getNum(source);
        int max = max();
        float[] val = new float[max];
        // A negative index leaves the block all zero; for example, max 4 with num -1 gives
        // [0,0,0,0].
        if (num >= 0) {
            val[num] = 1;
        }
        features.add(val);
    }

    abstract protected int getNum(T source);

    abstract protected int max();
}
