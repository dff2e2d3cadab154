/*
 * Checks that a BeanFetcher, driven by a BaseDatasetIterator, turns every bean into one example
 * with its @In fields as features and its @Out fields as labels, and stops once the list is used
 * up. It also checks the full input and output matrices the fetcher keeps.
 */
package com.huawei.musket.core.extractors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.huawei.musket.core.extractors.annotations.In;
import com.huawei.musket.core.extractors.annotations.Out;

import java.util.ArrayList;
import java.util.List;

import org.deeplearning4j.datasets.iterator.BaseDatasetIterator;
import org.junit.Test;
import org.nd4j.linalg.dataset.DataSet;

public class BeanFetcherTest {
    /**
     * Two input columns and one label column, where the label is always the sum of the inputs, so
     * each row can be checked on its own.
     */
    public static class Sample {
        @In
        double a;
        @In
        double b;
        @Out
        double sum;

        Sample(double a, double b) {
            this.a = a;
            this.b = b;
            this.sum = a + b;
        }
    }

    static List<Sample> samples() {
        List<Sample> samples = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Sample i holds (i, 10i), so its sum is 11i.
            samples.add(new Sample(i, 10 * i));
        }
        return samples;
    }

    @Test
    public void feedsBatchesUntilListIsUsedUp() {
        BeanFetcher<Sample> fetcher = new BeanFetcher<>(samples(), Sample.class);
        // Batches of 2 over 5 samples give sizes 2, 2 and 1; the count at the end shows the short
        // last batch is still delivered.
        BaseDatasetIterator iterator = new BaseDatasetIterator(2, 5, fetcher);
        int examples = 0;
        while (iterator.hasNext()) {
            DataSet batch = iterator.next();
            assertEquals(2, batch.getFeatures().columns());
            assertEquals(1, batch.getLabels().columns());
            for (int row = 0; row < batch.numExamples(); row++) {
                float a = batch.getFeatures().getFloat(row, 0), b = batch.getFeatures().getFloat(row, 1);
                assertEquals(a + b, batch.getLabels().getFloat(row, 0), 0);
            }
            examples += batch.numExamples();
        }
        assertEquals(5, examples);
        // Row 2 holds a = 2 and b = 20, in field order.
        assertArrayEquals(new float[]{2, 20}, fetcher.getAllInputFeatures()[2], 0);
        // Row 4's label is 4 + 40 = 44.
        assertArrayEquals(new float[]{44}, fetcher.getAllOutputFeatures()[4], 0);
    }
}
