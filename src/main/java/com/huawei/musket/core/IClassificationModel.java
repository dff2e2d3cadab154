/*
 * Defines a classifier that returns up to maxCount (label, score) pairs for an input, with
 * convenience overloads that accept every label. The single-result form returns the key of the
 * first pair, or null when the list is empty.
 */
package com.huawei.musket.core;

import java.util.List;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.Pair;

public interface IClassificationModel<T, R> {
    List<Pair<R, Number>> predict(T data, Predicate<R> filter, int maxCount);

    default List<Pair<R, Number>> predict(T data, int maxCount) {
        return predict(data, x -> true, maxCount);
    }

    default R predict(T data) {
        List<Pair<R, Number>> predictions = predict(data, x -> true, 1);
        if (predictions.isEmpty()) {
            return null;
        }
        return predictions.get(0).getKey();
    }

    default String getName() {
        return getClass().getSimpleName();
    }
}
