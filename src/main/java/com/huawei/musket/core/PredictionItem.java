/*
 * Carries one example: an input, its expected output, and the model's prediction, which is either
 * set directly or decoded lazily from a raw float vector. Vectorizing uses the spec's coders when
 * they are present and Extractors.vectorize otherwise, and toDS pairs both vectors as an ND4J
 * DataSet. Equality and hashing use only input and output, so items that differ only in their
 * prediction are equal.
 */
package com.huawei.musket.core;

import com.huawei.musket.core.extractors.Extractors;
import com.huawei.musket.core.extractors.IDecoder;
import com.huawei.musket.core.extractors.VectorizedData;

import java.util.Objects;

import org.nd4j.linalg.dataset.DataSet;

public class PredictionItem<I, O> implements Cloneable {
    private I input;
    private O output;
    private O prediction;
    private float[] rawPrediction;
    private ItemExtractionSpec spec;

    public float[] getRawPrediction() {
        return rawPrediction;
    }

    public void setRawPrediction(float[] rawPrediction) {
        this.rawPrediction = rawPrediction;
    }

    public PredictionItem() {
    }

    @Override
    public PredictionItem<I, O> clone() {
        try {
            return (PredictionItem<I, O>) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public PredictionItem(I input, O output, ItemExtractionSpec spec) {
        this.input = input;
        this.output = output;
        this.spec = spec;
    }

    /**
     * The spec is null here, so input() and output() fall back to Extractors.vectorize; the cast
     * makes the spec-taking constructor the explicit target.
     */
    public static PredictionItem from(Object input, Object output) {
        return new PredictionItem(input, output, (ItemExtractionSpec) null);
    }

    /**
     * Leaves the spec null, so vectorizing goes through Extractors.vectorize.
     */
    public PredictionItem(I input, O output, O prediction) {
        this.input = input;
        this.output = output;
        this.prediction = prediction;
    }

    public I getInput() {
        return input;
    }

    public O getOutput() {
        return output;
    }

    public O getPrediction() {
        // the item itself marks a prediction that could not be decoded
        if (prediction == this) {
            return null;
        }
        // Decoding happens at most once per item, because either value stored below stops this
        // block from running on later calls.
        if (prediction == null && rawPrediction != null && spec.getOutputCoder() instanceof IDecoder) {
            IDecoder decoder = (IDecoder) spec.getOutputCoder();
            Object decode = decoder.decode(this);
            if (decode == null) {
                prediction = (O) this;
            } else {
                prediction = (O) decode;
            }
        }
        return prediction;
    }

    public void setPrediction(O prediction) {
        this.prediction = prediction;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PredictionItem)) return false;
        PredictionItem<?, ?> that = (PredictionItem<?, ?>) o;
        return Objects.equals(input, that.input) &&
                Objects.equals(output, that.output);
    }

    @Override
    public int hashCode() {
        return Objects.hash(input, output);
    }

    public VectorizedData input() {
        if (spec != null && spec.getInputCoder() != null) {
            return spec.getInputCoder().vectorize(input);
        } else {
            return Extractors.vectorize(input);
        }
    }

    public VectorizedData output() {
        if (spec != null && spec.getOutputCoder() != null) {
            return spec.getOutputCoder().vectorize(output);
        } else {
            return Extractors.vectorize(output);
        }
    }

    /**
     * The DataSet takes its features from input() and its labels from output(), both converted
     * through toIND.
     */
    public DataSet toDS() {
        return new DataSet(input().toIND(), output().toIND());
    }

    public ItemExtractionSpec getSpec() {
        return spec;
    }
}
