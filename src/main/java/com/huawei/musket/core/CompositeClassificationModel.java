/*
 * Routes each prediction to the first registered model whose predicate accepts the input, falling
 * back to an optional default model. Predicates are tested in the order addModel was called, so an
 * earlier, broader predicate hides later ones. The result is whatever the chosen model returns, or
 * null when nothing matches and no default is set.
 */
package com.huawei.musket.core;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.Pair;

public class CompositeClassificationModel<T, R> implements IClassificationModel<T, R> {
    private class ConditionedModel {
        public final Predicate<T> predicate;
        public final IClassificationModel<T, R> model;

        public ConditionedModel(Predicate<T> predicate, IClassificationModel<T, R> model) {
            this.predicate = predicate;
            this.model = model;
        }
    }

    private final List<ConditionedModel> models = new ArrayList<>();
    private IClassificationModel<T, R> defaultModel;

    public IClassificationModel<T, R> getDefaultModel() {
        return defaultModel;
    }

    public void setDefaultModel(IClassificationModel<T, R> defaultModel) {
        this.defaultModel = defaultModel;
    }

    public void addModel(Predicate<T> predicate, IClassificationModel<T, R> model) {
        this.models.add(new ConditionedModel(predicate, model));
    }

    @Override
    public List<Pair<R, Number>> predict(T data, Predicate<R> filter, int maxCount) {
        for (ConditionedModel model : models) {
            if (model.predicate.test(data)) {
                return model.model.predict(data, filter, maxCount);
            }
        }
        // The default is optional, and setDefaultModel(null) turns the fallback off again.
        if (defaultModel != null) {
            return defaultModel.predict(data, filter, maxCount);
        }
        return null;
    }
}
