/*
 * Encodes a Boolean as a single float: 1 for true, and 0 for both false and null, so null cannot
 * be told apart from false.
 */
package com.huawei.musket.core.extractors;

import com.carrotsearch.hppc.FloatArrayList;

public class BooleanValueExtractor extends BasicExtractor {
    @Override
    public void contribute(Object source, FloatArrayList features) {
        Boolean n = (Boolean) source;
        if (n == null) {
            features.add(0);
        } else {
            features.add(n ? 1 : 0);
        }
    }
}
