/*
 * Holds the two extractors that turn a prediction item's input and output values into vectors,
 * plus a flag for caching output. Each coder is built lazily from its class through
 * Extractors.build on first access, unless one was set explicitly, and the built instance is kept
 * for later calls.
 */
package com.huawei.musket.core;

import com.huawei.musket.core.extractors.Extractors;
import com.huawei.musket.core.extractors.IExtractor;

public class ItemExtractionSpec {
    private IExtractor inputCoder, outputCoder;
    private Class<?> input, output;
    private boolean cacheOutput;

    public void setCacheOutput(boolean cacheOutput) {
        this.cacheOutput = cacheOutput;
    }

    public boolean isCacheOutput() {
        return cacheOutput;
    }

    public ItemExtractionSpec() {
    }

    public ItemExtractionSpec(Class<?> input, Class<?> output) {
        this.input = input;
        this.output = output;
    }

    public IExtractor getInputCoder() {
        // A coder set through setInputCoder before the first call is returned as is and never
        // rebuilt.
        if (inputCoder == null) {
            inputCoder = Extractors.build(input);
        }
        return inputCoder;
    }

    public IExtractor getOutputCoder() {
        if (outputCoder == null) {
            outputCoder = Extractors.build(output);
        }
        return outputCoder;
    }

    public void setInputCoder(IExtractor<?> inputCoder) {
        this.inputCoder = inputCoder;
    }

    public void setOutputCoder(IExtractor<?> outputCoder) {
        this.outputCoder = outputCoder;
    }
}
