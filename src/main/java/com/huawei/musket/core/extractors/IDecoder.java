/*
 * Turns a prediction back into values: decode picks a single best value, while decoder returns up
 * to num accepted values paired with scores.
 */
package com.huawei.musket.core.extractors;

import com.huawei.musket.core.PredictionItem;

import java.util.List;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.Pair;

public interface IDecoder<T> {
    T decode(PredictionItem item);
    List<Pair<T,Number>> decoder(PredictionItem value, Predicate<T> accepted, int num);

}
