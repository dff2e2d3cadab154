/*
 * Picks a BasicExtractor for a field from its type and annotations and wraps it in a
 * FieldExtractor, or returns null when no rule applies. The checks run in a fixed order, so an
 * enum type wins over any annotation, and @OneHot, @WordEmbeddings and @Extractor each win over
 * the type-based rules.
 */
package com.huawei.musket.core.extractors;

import com.huawei.musket.core.extractors.annotations.Extractor;
import com.huawei.musket.core.extractors.annotations.Len;
import com.huawei.musket.core.extractors.annotations.OneHot;
import com.huawei.musket.core.extractors.annotations.WordEmbeddings;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.List;

public class DefaultFieldExtractorProvider implements IFieldExtractorProvider {

    @Override
    public FieldExtractor createExtractor(Field field) {
        BasicExtractor<?> extractor = createBasicExtractor(field);
        if (extractor != null) {
            return new FieldExtractor(extractor, field);
        }
        return null;
    }

    private BasicExtractor<?> createBasicExtractor(Field field) {
        if (field.getType().isEnum()) {
            return new EnumExtractor((Class<? extends Enum>) field.getType());
        }

        OneHot oneHot = field.getAnnotation(OneHot.class);
        if (oneHot != null) {
            return new SimpleOneHotExtractor(oneHot.value());
        }

        WordEmbeddings wordEmbeddings = field.getAnnotation(WordEmbeddings.class);
        if (wordEmbeddings != null) {
            return Word2VecExtractor.getExtractor(wordEmbeddings.value());
        }

        Extractor extractor = field.getAnnotation(Extractor.class);
        if (extractor != null) {
            try {
                // The class named by @Extractor needs a public no-arg constructor, and any failure
                // to build it is rethrown as RuntimeException.
                return extractor.value().getConstructor().newInstance();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // Only primitive types match here, so boxed Double or Float fields fall through to null.
        if (field.getType() == double.class || field.getType() == float.class) {
            return new NumberValueExtractor();
        }
        if (field.getType() == double[].class || field.getType() == float[].class || field.getType() == int[].class) {
            return new NumberArrayExtractor();
        }
        if (field.getType() == boolean.class) {
            return new BooleanValueExtractor();
        }
        // A List field must be declared with a class type argument, such as List<String>, and must
        // carry @Len, whose value is passed to the ListExtractor.
        if (List.class.isAssignableFrom(field.getType())) {
            ParameterizedType parameterizedType = (ParameterizedType) field.getGenericType();
            Class elementClazz = (Class) parameterizedType.getActualTypeArguments()[0];
            return new ListExtractor(elementClazz, field.getAnnotation(Len.class).value());
        }
        // int is checked after the list rule, but it still gets the same number extractor as
        // double and float.
        if (field.getType() == int.class) {
            return new NumberValueExtractor();
        }
        return null;
    }
}
