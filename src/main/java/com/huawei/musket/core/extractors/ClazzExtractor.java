/*
 * Vectorizes an object through reflection by picking fields declared on its class and running one
 * FieldExtractor per field, in the order getDeclaredFields returns them, all appending to one
 * shared float list. INPUT mode keeps fields marked @In, OUTPUT keeps fields marked @Out, and
 * SIMPLE keeps every non-static, non-transient field without @Ignore. Field extractors come from
 * the provider, and a null source is replaced by a fresh instance made through the no-arg
 * constructor.
 */
package com.huawei.musket.core.extractors;

import com.carrotsearch.hppc.FloatArrayList;
import com.huawei.musket.core.extractors.annotations.Ignore;
import com.huawei.musket.core.extractors.annotations.In;
import com.huawei.musket.core.extractors.annotations.Out;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class ClazzExtractor extends BasicExtractor<Object> {
    private final IFieldExtractorProvider fieldExtractorProvider;
    protected FieldExtractor[] extractors;
    private Constructor<Object> constructor;

    public static enum Mode {
        INPUT, OUTPUT, SIMPLE
    }

    public ClazzExtractor(Class<?> clazz, Mode mode) {
        this(clazz, mode, new DefaultFieldExtractorProvider());
    }

    public ClazzExtractor(Class<?> clazz, Mode mode, IFieldExtractorProvider fieldExtractorProvider) {
        this.fieldExtractorProvider = fieldExtractorProvider;
        try {
            // setAccessible lets contribute use a private no-arg constructor. When the class has
            // none, the field stays null and a null source later raises IllegalArgumentException.
            constructor = (Constructor<Object>) clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
        } catch (NoSuchMethodException ignored) {
            // without a no-arg constructor null sources cannot be instantiated
        }
        List<FieldExtractor> fieldExtractors = new ArrayList<>();

        // Only fields declared on this class are seen, so inherited fields are never extracted.
        Field[] declaredFields = clazz.getDeclaredFields();

        Class<? extends Annotation> modeClazz;
        switch (mode) {
            case INPUT:
                modeClazz = In.class;
                break;
            case OUTPUT:
                modeClazz = Out.class;
                break;
            default:
                modeClazz = null;
                break;
        }
        if (modeClazz != null) {
            for (Field field : declaredFields) {
                if (field.getAnnotation(modeClazz) != null) {
                    fieldExtractors.add(createExtractor(field));
                }
            }
        } else {
            for (Field field : declaredFields) {
                if (!Modifier.isTransient(field.getModifiers()) && (!Modifier.isStatic(field.getModifiers())) && field.getAnnotation(Ignore.class) == null) {
                    fieldExtractors.add(createExtractor(field));
                }
            }
        }
        extractors = fieldExtractors.toArray(new FieldExtractor[fieldExtractors.size()]);
    }

    public ClazzExtractor(Class<?> clazz) {
        this(clazz, Mode.SIMPLE);
    }

    private FieldExtractor createExtractor(Field field) {
        FieldExtractor extractor = fieldExtractorProvider.createExtractor(field);
        // A field that the provider cannot handle aborts construction, so every selected field
        // must map to an extractor.
        if (extractor == null) {
            throw new IllegalStateException();
        }
        return extractor;
    }

    @Override
    public void contribute(Object source, FloatArrayList features) {
        if (source == null) {
            try {
                source = constructor.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException(e);
            }
        }

        // The order of the extractors array fixes where each field's floats sit in the vector.
        for (FieldExtractor f : extractors) {
            f.contribute(source, features);
        }
    }
}
