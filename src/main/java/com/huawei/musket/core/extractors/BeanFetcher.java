/*
 * Feeds a list of annotated beans to ND4J in batches, turning each bean into an input row from its
 * @In fields and a label row from its @Out fields through two ClazzExtractors. Column and outcome
 * counts come from the first bean at construction, so the list must be non-empty. fetch draws its
 * examples at random with replacement rather than walking the list in order.
 */
package com.huawei.musket.core.extractors;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.nd4j.linalg.api.ndarray.INDArray;
import org.nd4j.linalg.cpu.nativecpu.NDArray;
import org.nd4j.linalg.dataset.DataSet;
import org.nd4j.linalg.dataset.api.iterator.fetcher.BaseDataFetcher;
import org.nd4j.linalg.factory.Nd4j;

public class BeanFetcher<T> extends BaseDataFetcher {

    private static final long serialVersionUID = -3389430717715075116L;
    private final List<T> input;

    private final ClazzExtractor inputCoder;
    private final ClazzExtractor outputCoder;

    public BeanFetcher(List<T> input, Class<T> dataClazz) {
        inputCoder = new ClazzExtractor(dataClazz, ClazzExtractor.Mode.INPUT);
        outputCoder = new ClazzExtractor(dataClazz, ClazzExtractor.Mode.OUTPUT);
        totalExamples = input.size();
        this.input = input;
        // The input field must already be assigned here, because the dimension getters read the
        // first bean.
        inputColumns = getInputDimension();
        numOutcomes = getOutputDimension();
    }

    protected INDArray createInputMatrix(int numRows) {
        return Nd4j.create(new int[]{numRows, inputColumns});
    }

    public void fetch(int numExamples) {
        // The batch is clipped at totalExamples, but the cursor still advances by the full
        // request; with cursor 8, total 10 and a request of 5, this yields two examples and sets
        // the cursor to 13.
        int to = cursor + numExamples;
        if (to > totalExamples)
            to = totalExamples;
        int from = cursor;

        List<DataSet> dataSets = new ArrayList<>();

        for (int i = from; i < to; i++) {
            dataSets.add(nextItem());
        }

        initializeCurrFromList(dataSets);

        cursor += numExamples;
    }

    protected DataSet nextItem() {
        // Each call makes a new SecureRandom and picks an index uniformly, so the same bean can
        // appear more than once in a batch.
        int idx = new SecureRandom().nextInt(input.size());
        return getItem(idx);
    }

    protected DataSet getItem(int idx) {
        T value = input.get(idx);
        BeanSample<T> beanSample = new BeanSample<T>(value, inputCoder, outputCoder);
        INDArray in = new NDArray(beanSample.getInputFeatures());
        INDArray out = new NDArray(beanSample.getOutputFeatures());
        return new DataSet(in, out);
    }

    public float[][] getAllInputFeatures() {
        float[][] result = new float[totalExamples][inputColumns];
        for (int i = 0; i < input.size(); i++) {
            // Unlike getItem, this builds fresh ClazzExtractors for each bean from its runtime
            // class instead of reusing the fetcher's coders.
            result[i] = new BeanSample<T>(input.get(i)).getInputFeatures();
        }
        return result;
    }

    public float[][] getAllOutputFeatures() {
        float[][] result = new float[totalExamples][numOutcomes];
        for (int i = 0; i < input.size(); i++) {
            result[i] = new BeanSample<T>(input.get(i)).getOutputFeatures();
        }
        return result;
    }

    private BeanSample<T> firstSample() {
        return new BeanSample<>(input.get(0), inputCoder, outputCoder);
    }

    public int getInputDimension() {
        return firstSample().getInputDimension();
    }

    public int getOutputDimension() {
        return firstSample().getOutputDimension();
    }

}
