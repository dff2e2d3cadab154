/*
 * Saves a small untrained graph, scores the BeanFetcherTest samples with a BeanInferenceEngine
 * loaded both by URL and by classpath resource name, and compares each score with the sum of the
 * graph's own outputs for that sample. Also checks that a resource name that cannot be found is
 * refused.
 */
package com.huawei.musket.core.extractors;

import static org.junit.Assert.assertArrayEquals;

import com.huawei.musket.core.extractors.BeanFetcherTest.Sample;

import java.io.File;
import java.util.List;

import org.deeplearning4j.nn.conf.NeuralNetConfiguration;
import org.deeplearning4j.nn.conf.layers.OutputLayer;
import org.deeplearning4j.nn.graph.ComputationGraph;
import org.deeplearning4j.util.ModelSerializer;
import org.junit.Test;
import org.nd4j.linalg.activations.Activation;
import org.nd4j.linalg.factory.Nd4j;
import org.nd4j.linalg.lossfunctions.LossFunctions;

public class BeanInferenceEngineTest {

    @Test
    public void infersSumOfSavedGraphOutputs() throws Exception {
        // One identity output layer with two inputs and two outputs, seeded so its random weights
        // are fixed from run to run.
        ComputationGraph graph = new ComputationGraph(new NeuralNetConfiguration.Builder().seed(1).graphBuilder()
                .addInputs("in")
                .addLayer("out", new OutputLayer.Builder(LossFunctions.LossFunction.MSE)
                        .nIn(2).nOut(2).activation(Activation.IDENTITY).build(), "in")
                .setOutputs("out").build());
        graph.init();
        // The zip goes into the classpath root so that the name-based constructor below can find
        // it as a resource.
        File root = new File(BeanInferenceEngineTest.class.getResource("/").toURI());
        File model = new File(root, "inference_test_model.zip");
        ModelSerializer.writeModel(graph, model, false);

        List<Sample> samples = BeanFetcherTest.samples();
        float[] expected = new float[samples.size()];
        for (int i = 0; i < expected.length; i++) {
            float[][] input = {{(float) samples.get(i).a, (float) samples.get(i).b}};
            // Each expected score is the sum of the two output values for that sample, the same
            // reduction the engine is checked to apply.
            expected[i] = graph.output(Nd4j.create(input))[0].sumNumber().floatValue();
        }
        assertArrayEquals(expected, new BeanInferenceEngine<>(model.toURI().toURL(), Sample.class).infer(samples), 1e-5f);
        // The same file loaded by resource name must give the same scores as the URL form.
        assertArrayEquals(expected, new BeanInferenceEngine<>("inference_test_model.zip", Sample.class).infer(samples), 1e-5f);
    }

    @Test(expected = IllegalArgumentException.class)
    public void missingResourceIsRefused() {
        // The constructor throws at once when no resource of that name exists.
        new BeanInferenceEngine<>("no_such_model.zip", Sample.class);
    }
}
