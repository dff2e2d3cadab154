/*
 * One-hot encodes a small integer into max slots, clamping values that are too large into the last
 * slot.
 */
package com.huawei.musket.core.extractors;

public class SimpleOneHotExtractor extends OneHotExtractor<Integer> {
    private final int max;

    public SimpleOneHotExtractor(int max) {
        this.max = max;
    }

    @Override
    protected int getNum(Integer source) {
        if (source == null) return -1;
        // With max 5, source 7 maps to slot 4, while negatives pass through unchanged and leave
        // the block all zero.
        if (source >= max) return max - 1;
        return source;
    }

    @Override
    protected int max() {
        return max;
    }
}
