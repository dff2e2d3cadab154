/*
 * Wraps another classification model so that predictions pass straight through to it, while
 * getName reports the fixed name given at construction instead of the class's simple name.
 */
package com.huawei.musket.core;

import java.util.List;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.Pair;

public class NamedModel<T,A> implements IClassificationModel<T,A> {
    private final IClassificationModel<T,A> innerModel;
    private final String name;

    public NamedModel(IClassificationModel<T,A> innerModel, String name) {
        this.innerModel = innerModel;
        this.name = name;
    }

    @Override
    public List<Pair<A, Number>> predict(T data, Predicate<A> filter, int maxCount) {
        return innerModel.predict(data, filter, maxCount);
    }

    @Override
    public String getName() {
        return name;
    }
}
