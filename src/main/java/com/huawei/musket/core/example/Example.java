/*
 * Builds eight House beans whose price follows a fixed formula, prints the input vector of the
 * first house, then trains a two-layer graph on the beans through a BeanFetcher for 200 epochs.
 * The trained graph is written to a temporary zip, loaded back by a BeanInferenceEngine and run
 * over the same houses. The engine returns one score per house in list order, which is printed
 * beside the true price.
 */
package com.huawei.musket.core.example;

import com.huawei.musket.core.extractors.BeanFetcher;
import com.huawei.musket.core.extractors.BeanInferenceEngine;
import com.huawei.musket.core.extractors.Extractors;
import com.huawei.musket.core.extractors.annotations.In;
import com.huawei.musket.core.extractors.annotations.OneHot;
import com.huawei.musket.core.extractors.annotations.Out;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.deeplearning4j.datasets.iterator.BaseDatasetIterator;
import org.deeplearning4j.nn.conf.NeuralNetConfiguration;
import org.deeplearning4j.nn.conf.layers.DenseLayer;
import org.deeplearning4j.nn.conf.layers.OutputLayer;
import org.deeplearning4j.nn.graph.ComputationGraph;
import org.deeplearning4j.util.ModelSerializer;
import org.nd4j.linalg.activations.Activation;
import org.nd4j.linalg.learning.config.Adam;
import org.nd4j.linalg.lossfunctions.LossFunctions;

/**
 * Vectorizes a few beans, trains a tiny graph on them through a BeanFetcher and scores them with a
 * BeanInferenceEngine.
 */
public class Example {
    /**
     * Three input fields (area, garden flag, floors one-hot over four slots) and one output field
     * (price) make up each training example.
     */
    public static class House {
        /** In hundreds of square metres. */
        @In
        double area;
        @In
        boolean garden;
        @In
        @OneHot(4)
        Integer floors;
        @Out
        double price;

        House(double area, boolean garden, int floors) {
            this.area = area;
            this.garden = garden;
            this.floors = floors;
            // Price is linear in the inputs, so the network has a simple target: house 3 (area
            // 0.8, no garden, 3 floors) costs 0.8 + 0 + 0.3 = 1.1.
            this.price = area + (garden ? 0.2 : 0) + floors * 0.1;
        }
    }

    public static void main(String[] args) throws Exception {
        List<House> houses = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            // Areas run 0.5 to 1.2, even indexes have a garden and floors cycle 0, 1, 2, 3, so
            // each one-hot slot is used twice.
            houses.add(new House(0.5 + 0.1 * i, i % 2 == 0, i % 4));
        }
        // Passing true keeps only the @In fields, so the first house (area 0.5, garden, 0 floors)
        // prints its area, a 1 for the garden and the one-hot slots of floors, with no price.
        System.out.println("Features of the first house: " + Arrays.toString(Extractors.vectorize(houses.get(0), true).flat()));

        // The fetcher's input and output dimensions size the first and last layers, so changing
        // House's annotated fields needs no change to the graph.
        BeanFetcher<House> fetcher = new BeanFetcher<>(houses, House.class);
        ComputationGraph graph = new ComputationGraph(new NeuralNetConfiguration.Builder().seed(42).updater(new Adam(0.01)).graphBuilder()
                .addInputs("in")
                .addLayer("dense", new DenseLayer.Builder().nIn(fetcher.getInputDimension()).nOut(8)
                        .activation(Activation.RELU).build(), "in")
                .addLayer("out", new OutputLayer.Builder(LossFunctions.LossFunction.MSE).nIn(8)
                        .nOut(fetcher.getOutputDimension()).activation(Activation.IDENTITY).build(), "dense")
                .setOutputs("out").build());
        graph.init();
        // Batches of 4 over 8 houses give two minibatches an epoch, repeated for 200 epochs.
        graph.fit(new BaseDatasetIterator(4, houses.size(), fetcher), 200);

        File model = File.createTempFile("houses", ".zip");
        // The zip only has to live until the engine has loaded it, so it is removed when the JVM
        // exits.
        model.deleteOnExit();
        // False leaves out the updater state, which inference does not need.
        ModelSerializer.writeModel(graph, model, false);

        BeanInferenceEngine<House> engine = new BeanInferenceEngine<>(model.toURI().toURL(), House.class);
        // With one output column (price), each score is the graph's predicted price for the house
        // at the same index.
        float[] scores = engine.infer(houses);
        for (int i = 0; i < scores.length; i++) {
            System.out.printf("House %d: price %.2f, score %.2f%n", i, houses.get(i).price, scores[i]);
        }
    }
}
