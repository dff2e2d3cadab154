/*
 * Encodes a list as exactly maxLen elements, each through a ClazzExtractor in INPUT mode, so the
 * output width is maxLen times the width of one element.
 */
package com.huawei.musket.core.extractors;

import com.carrotsearch.hppc.FloatArrayList;

import java.util.List;

public class ListExtractor extends BasicExtractor<Object> {
    protected int maxLen;
    protected ClazzExtractor extractor;
    protected Class<?> elementClass;

    public ListExtractor(Class<?> elementClass, int maxLen) {
        this.elementClass = elementClass;
        this.maxLen = maxLen;
        this.extractor = new ClazzExtractor(elementClass, ClazzExtractor.Mode.INPUT);
    }

    @Override
    public void contribute(Object source, FloatArrayList features) {
        List<?> list = (List<?>) source;
        // Elements beyond maxLen are dropped; for maxLen 3 and a one-element list, two default
        // instances fill slots 1 and 2.
        for (int i = 0; i < maxLen; i++) {
            Object item;
            if (i < list.size()) {
                item = list.get(i);
            } else {
                try {
                    // Padding needs a public no-argument constructor; its absence or failure
                    // becomes an IllegalStateException.
                    item = elementClass.getConstructor().newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            extractor.contribute(item, features);
        }
    }
}
