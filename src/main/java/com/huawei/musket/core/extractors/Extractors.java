/*
 * Builds and caches one extractor per class, keyed by Class, with each registry tied to one
 * ClazzExtractor mode; three static registries serve input, output and simple-mode vectorizing.
 * Array classes get an ArrayExtractor wrapping the extractor of their component type, and every
 * other class gets a ClazzExtractor.
 */
package com.huawei.musket.core.extractors;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Extractors {
    private final Map<Class<?>, IExtractor<Object>> extractors = new LinkedHashMap<>();
    private final ClazzExtractor.Mode extractorMode;
    /**
     * These shared registries back the static build and vectorize methods, so their caches persist
     * across all callers.
     */
    static Extractors inputInstance = new Extractors(ClazzExtractor.Mode.INPUT);
    static Extractors outputInstance = new Extractors(ClazzExtractor.Mode.OUTPUT);
    static Extractors allInstance = new Extractors(ClazzExtractor.Mode.SIMPLE);

    public static IExtractor build(Class<?> type) {
        return allInstance.get(type);
    }

    public Extractors(ClazzExtractor.Mode extractorMode) {
        if (extractorMode == null) {
            throw new IllegalArgumentException("extractorMode can't be null!");
        }
        this.extractorMode = extractorMode;
    }

    public <T> IExtractor<T> get(Class<?> source) {
        return get(source, null);
    }

    public <T> IExtractor<T> get(Class<?> source, IFieldExtractorProvider fieldExtractorProvider) {
        // A cached extractor is returned as is, so a provider passed after the first request for a
        // class has no effect.
        if (extractors.containsKey(source)) {
            return (IExtractor<T>) extractors.get(source);
        }
        if (source.isArray()) {
            // This recurses on the component type, so a request for int[][] also caches extractors
            // under int[] and int.
            IExtractor<Object> arrayElementExtractor = get(source.getComponentType(), fieldExtractorProvider);
            ArrayExtractor extractor = new ArrayExtractor(arrayElementExtractor);
            extractors.put(source, (IExtractor) extractor);
            return (IExtractor<T>) extractor;
        }

        ClazzExtractor extractor = fieldExtractorProvider != null ? new ClazzExtractor(source, extractorMode, fieldExtractorProvider) : new ClazzExtractor(source, extractorMode);

        extractors.put(source, extractor);
        return (IExtractor<T>) extractor;
    }

    /**
     * The flag picks the input or output registry; value must be non-null because its runtime
     * class selects the extractor.
     */
    public static VectorizedData vectorize(Object value, boolean input) {
        Extractors ex = input ? inputInstance : outputInstance;
        IExtractor<Object> iExtractor = ex.get(value.getClass());
        return iExtractor.vectorize(value);
    }

    public static VectorizedData vectorize(Object value) {
        IExtractor<Object> iExtractor = allInstance.get(value.getClass());
        return iExtractor.vectorize(value);
    }
}
