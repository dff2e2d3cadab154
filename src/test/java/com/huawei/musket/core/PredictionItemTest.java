/*
 * Checks that a PredictionItem decodes its raw scores through the spec's output coder, builds a
 * DataSet from the bean's fields and the one-hot of its expected value, and that a clone can take
 * a new prediction without touching the original.
 */
package com.huawei.musket.core;

import static org.junit.Assert.assertEquals;

import com.huawei.musket.core.extractors.VocabInputOutputCoder;

import java.util.stream.Stream;

import org.junit.Test;
import org.nd4j.linalg.dataset.DataSet;
import org.nd4j.linalg.factory.Nd4j;

public class PredictionItemTest {
    static class Query {
        double length = 2.5;
    }

    @Test
    public void decodesPredictionAndBuildsDataSet() {
        ItemExtractionSpec spec = new ItemExtractionSpec(Query.class, String.class);
        spec.setOutputCoder(new VocabInputOutputCoder<>(Stream.of("a", "b", "c")));
        PredictionItem<Query, String> item = new PredictionItem<>(new Query(), "b", spec);
        // The highest score sits at index 2, so the vocabulary a, b, c decodes it as "c".
        item.setRawPrediction(new float[]{0.1f, 0.2f, 0.7f});

        assertEquals("c", item.getPrediction());
        DataSet ds = item.toDS();
        // Query has no annotations, yet its one double field still becomes the single feature.
        assertEquals(Nd4j.create(new float[]{2.5f}), ds.getFeatures());
        // The expected value "b" is index 1 of the vocabulary, which gives the one-hot labels.
        assertEquals(Nd4j.create(new float[]{0, 1, 0}), ds.getLabels());

        PredictionItem<Query, String> copy = item.clone();
        copy.setPrediction("a");
        // The items stay equal after the copy's prediction changes, so equality does not depend on
        // the prediction, and the original still reports "c".
        assertEquals(item, copy);
        assertEquals("c", item.getPrediction());
    }
}
