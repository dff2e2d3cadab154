/*
 * Adapts an extractor of type A to type T by applying the mapping function to each value before
 * delegating vectorize to the inner extractor.
 */
package com.huawei.musket.core.extractors;

import java.util.function.Function;

public class MappingExtractor<T, A> implements IExtractor<T> {
    private final IExtractor<A> innerExtractor;
    private final Function<T, A> mappingFunction;

    public MappingExtractor(IExtractor<A> innerExtractor, Function<T, A> mappingFunction) {
        this.innerExtractor = innerExtractor;
        this.mappingFunction = mappingFunction;
    }

    @Override
    public VectorizedData vectorize(T value) {
        return innerExtractor.vectorize(mappingFunction.apply(value));
    }
}
