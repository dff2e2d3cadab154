/*
 * Lets callers override how fields are encoded, keyed by field name. A custom extractor that is
 * already a FieldExtractor is used as is, any other is wrapped around the field, and names without
 * an entry fall back to the default rules.
 */
package com.huawei.musket.core.extractors;

import java.lang.reflect.Field;
import java.util.Map;

public class CustomizableFieldExtractorProvider extends DefaultFieldExtractorProvider {
    private final Map<String, BasicExtractor<?>> customExtractors;

    public CustomizableFieldExtractorProvider(Map<String, BasicExtractor<?>> customExtractors) {
        this.customExtractors = customExtractors;
    }

    @Override
    public FieldExtractor createExtractor(Field field) {
        BasicExtractor<?> extractor = customExtractors.get(field.getName());
        if (extractor instanceof FieldExtractor) {
            return (FieldExtractor) extractor;
        }
        if (extractor != null) {
            return new FieldExtractor(extractor, field);
        }
        return super.createExtractor(field);
    }
}
