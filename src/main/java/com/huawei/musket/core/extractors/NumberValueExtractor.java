/*
 * Appends a single Number as one float feature, writing 0 when the value is null.
 */
package com.huawei.musket.core.extractors;

import com.carrotsearch.hppc.FloatArrayList;

import org.slf4j.LoggerFactory;

public class NumberValueExtractor extends BasicExtractor<Object> {

    @Override
    public void contribute(Object source, FloatArrayList features) {
        // A source that is not a Number fails here with ClassCastException.
        Number n = (Number) source;
        if (n == null) {
            features.add(0);
        } else {
            // NaN is only logged; it is still appended unchanged below.
            if (n instanceof Float && Float.isNaN(n.floatValue()) || (n instanceof Double && Double.isNaN(n.doubleValue())) ) {
                LoggerFactory.getLogger(NumberValueExtractor.class).warn("NaN value encountered, please check your dataset!");
            }
            features.add(n.floatValue());
        }
    }
}
