/*
 * Feeds one reflected field of an object into an inner extractor: the field value is read from the
 * source and handed, possibly null, to the inner extractor's contribute.
 */
package com.huawei.musket.core.extractors;

import com.carrotsearch.hppc.FloatArrayList;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class FieldExtractor extends BasicExtractor<Object> {
    protected final BasicExtractor<Object> inner;
    protected final Field field;

    public FieldExtractor(BasicExtractor<?> inner, Field field) {
        this.inner = (BasicExtractor<Object>) inner;
        this.field = field;
        // Access is opened once here so that private fields can be read on every later contribute
        // call.
        enableAccessible(this.field);
    }

    @Override
    public void contribute(Object source, FloatArrayList features) {
        try {
            if (source == null) throw new IllegalArgumentException("source can not be null");
            Object value = field.get(source);

            inner.contribute(value, features);
        } catch (IllegalAccessException e) {
            // Access was enabled in the constructor, so a reflection access failure is wrapped as
            // an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    private static void enableAccessible(Field field) {
        AccessController.doPrivileged((PrivilegedAction) () -> {
            field.setAccessible(true);
            return null;
        });
    }
}
