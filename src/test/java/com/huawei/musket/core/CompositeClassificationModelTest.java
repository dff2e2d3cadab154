/*
 * Checks that a composite model sends each input to the first added model whose predicate accepts
 * it, falls back to a default model once one is set, and returns null when nothing matches. Also
 * checks that NamedModel keeps its name and that WrappedModel converts its input before
 * predicting.
 */
package com.huawei.musket.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Collections;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Test;

public class CompositeClassificationModelTest {

    /**
     * The stub ignores the filter and count and returns one pair tagging the input with the label,
     * so each assertion shows which model answered.
     */
    private static IClassificationModel<String, String> answering(String label) {
        return (data, filter, maxCount) -> Collections.singletonList(Pair.of(label + ":" + data, 1));
    }

    @Test
    public void routesToModels() {
        CompositeClassificationModel<String, String> composite = new CompositeClassificationModel<>();
        composite.addModel(s -> s.startsWith("x"), answering("first"));
        // "xy" passes both predicates but is answered by "first", so models are tried in the order
        // they were added.
        composite.addModel(s -> true, answering("second"));
        assertEquals("first:xy", composite.predict("xy"));
        assertEquals("second:y", composite.predict("y"));

        CompositeClassificationModel<String, String> fallback = new CompositeClassificationModel<>();
        fallback.addModel(s -> false, answering("never"));
        // No predicate accepts "y" and no default is set yet, so the composite has no answer.
        assertNull(fallback.predict("y", 1));
        fallback.setDefaultModel(answering("default"));
        assertEquals("default:y", fallback.predict("y"));

        assertEquals("named", new NamedModel<>(answering("inner"), "named").getName());
        // The wrapper turns 3 into "#3" before the inner model sees it.
        WrappedModel<Integer, String> wrapped = new WrappedModel<>(answering("wrapped"), i -> "#" + i);
        assertEquals("wrapped:#3", wrapped.predict(3));
    }
}
