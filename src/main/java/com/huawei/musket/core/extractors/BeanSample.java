/*
 * Pairs one bean with input and output ClazzExtractors and builds its feature vectors on demand.
 * Every getter runs the extractor again, so each dimension call costs a full extraction and
 * reflects the bean's current field values. The constructors without coders build INPUT and OUTPUT
 * extractors from the bean's runtime class or from a given class.
 */
package com.huawei.musket.core.extractors;

import com.carrotsearch.hppc.FloatArrayList;

public class BeanSample<T> {

    private final T sample;
    private final ClazzExtractor inputCoder;
    private final ClazzExtractor outputCoder;

    public BeanSample(T sample) {
        // sample.getClass() runs first, so a null sample throws NullPointerException here.
        this(sample, new ClazzExtractor(sample.getClass(), ClazzExtractor.Mode.INPUT), new ClazzExtractor(sample.getClass(), ClazzExtractor.Mode.OUTPUT));
    }

    public BeanSample(T sample, Class<T> beanClass) {
        this(sample, new ClazzExtractor(beanClass, ClazzExtractor.Mode.INPUT), new ClazzExtractor(beanClass, ClazzExtractor.Mode.OUTPUT));
    }

    public BeanSample(T sample, ClazzExtractor inputCoder, ClazzExtractor outputCoder) {
        this.sample = sample;
        this.inputCoder = inputCoder;
        this.outputCoder = outputCoder;
    }


    public float[] getInputFeatures() {
        FloatArrayList features = new FloatArrayList();
        inputCoder.contribute(sample, features);
        return features.toArray();
    }

    public int getInputDimension() {
        return getInputFeatures().length;
    }

    public int getOutputDimension() {
        return getOutputFeatures().length;
    }

    public float[] getOutputFeatures() {
        FloatArrayList features = new FloatArrayList();
        outputCoder.contribute(sample, features);
        return features.toArray();
    }

}
