/*
 * Converts a value of type T into a VectorizedData feature array.
 */
package com.huawei.musket.core.extractors;

public interface IExtractor<T> {

    VectorizedData vectorize(T value);

}
