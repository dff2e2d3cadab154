/*
 * Loads a saved DL4J ComputationGraph and scores beans with it. Each bean's @In fields are
 * vectorized by a ClazzExtractor and fed to the graph, and the elements of the first output are
 * summed into one float. The list form scores the beans one at a time, in order.
 */
package com.huawei.musket.core.extractors;

import com.carrotsearch.hppc.FloatArrayList;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.deeplearning4j.nn.graph.ComputationGraph;
import org.deeplearning4j.util.ModelSerializer;
import org.nd4j.linalg.api.ndarray.INDArray;
import org.nd4j.linalg.cpu.nativecpu.NDArray;

public class BeanInferenceEngine<T> {
    protected ComputationGraph graph;
    private ClazzExtractor clazzExtractor;


    public BeanInferenceEngine(String resource, Class<T> beanClass) {
        // The name is first resolved relative to the bean class's package, then as an absolute
        // classpath path with a leading slash.
        URL url = beanClass.getResource(resource);
        if (url == null) {
            url = beanClass.getResource("/" + resource);
        }
        if (url == null) {
            throw new IllegalArgumentException(resource + " can't be found");
        }
        initFromURL(url, beanClass);
    }

    public BeanInferenceEngine(URL resource, Class<T> beanClass) {
        initFromURL(resource, beanClass);
    }

    protected void initFromURL(URL resource, Class<T> beanClass) {
        // Try-with-resources closes the stream once the graph is restored, and an IOException is
        // rethrown as IllegalStateException.
        try (InputStream resourceAsStream = resource.openStream()) {
            graph = ModelSerializer.restoreComputationGraph(resourceAsStream);
            clazzExtractor = new ClazzExtractor(beanClass, ClazzExtractor.Mode.INPUT);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public float infer(T value) {
        FloatArrayList fl = new FloatArrayList();
        clazzExtractor.contribute(value, fl);
        INDArray[] output = graph.output(new NDArray(fl.toArray()));
        INDArray indArray = output[0];
        float sum = 0f;
        for (int i = 0; i < indArray.length(); i++) {
            sum += indArray.getFloat(i);
        }
        return sum;
    }

    public float[] infer(List<T> values) {
        float[] result = new float[values.size()];
        for (int i = 0; i < values.size(); i++) {
            result[i] = infer(values.get(i));
        }
        return result;
    }
}
