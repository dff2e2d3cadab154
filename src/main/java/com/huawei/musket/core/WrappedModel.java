/*
 * Converts each input with the given function and passes the result, with the filter and maxCount,
 * to the delegate model, whose name it also reports. Raw types leave the function's output
 * unchecked against the delegate's input type.
 */
package com.huawei.musket.core;

import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.Pair;

public class WrappedModel<T, A> implements IClassificationModel<T, A> {
    private final Function function;
    private final IClassificationModel delegate;

    public WrappedModel(IClassificationModel delegate, Function function) {
        this.delegate = delegate;
        this.function = function;
    }

    @Override
    public List<Pair> predict(Object data, Predicate filter, int maxCount) {
        return delegate.predict(function.apply(data), filter, maxCount);
    }

    @Override
    public String getName() {
        return delegate.getName();
    }
}
