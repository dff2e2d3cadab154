/*
 * Supplies a FieldExtractor for a reflected field, so callers choose how each field is encoded.
 */
package com.huawei.musket.core.extractors;

import java.lang.reflect.Field;

public interface IFieldExtractorProvider {
    FieldExtractor createExtractor(Field field);
}
