/*
 * Maps values to vocabulary indices in both directions: contribute one-hot encodes a value by its
 * index, and the two decode methods turn a model's raw prediction scores back into values.
 * coderVocab and decoderVocab are read as inverse mappings, since encoding reads one and decoding
 * the other, and prediction index i is read as the value stored under i. An optional acceptor
 * limits which values decode may return.
 */
package com.huawei.musket.core.extractors;

import com.carrotsearch.hppc.FloatArrayList;
import com.huawei.musket.core.PredictionItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.tuple.MutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.nd4j.common.function.BiPredicate;

public class VocabInputOutputCoder<T> extends BasicExtractor<T> implements IDecoder<T> {
    protected Map<T, Integer> coderVocab;
    protected Map<Integer, T> decoderVocab;
    /**
     * When true, encoded vectors get one extra trailing slot for values missing from the
     * vocabulary.
     */
    protected boolean hasUnknowns;
    protected BiPredicate<T, T> acceptor;

    public VocabInputOutputCoder(Map<T, Integer> coderVocab, Map<Integer, T> decoderVocab, boolean hasUnknowns) {
        this.coderVocab = coderVocab;
        this.decoderVocab = decoderVocab;
        this.hasUnknowns = hasUnknowns;
    }

    public VocabInputOutputCoder(Stream<T> values) {
        coderVocab = new LinkedHashMap<>();
        decoderVocab = new LinkedHashMap<>();
        // Indices follow first appearance and repeats are skipped: a, b, a, c gives a=0, b=1, c=2.
        values.forEach(o -> {
            if (!coderVocab.containsKey(o)) {
                int size = coderVocab.size();
                coderVocab.put(o, size);
                decoderVocab.put(size, o);
            }
        });
    }

    public VocabInputOutputCoder(List<Pair<T, Integer>> items) {
        coderVocab = new LinkedHashMap<>();
        decoderVocab = new LinkedHashMap<>();
        // Indices are taken as given; a repeated key or index keeps the last pair in that map.
        for (Pair<T, Integer> item : items) {
            coderVocab.put(item.getKey(), item.getValue());
            decoderVocab.put(item.getValue(), item.getKey());
        }
    }

    public boolean isHasUnknowns() {
        return hasUnknowns;
    }

    public void setHasUnknowns(boolean hasUnknowns) {
        this.hasUnknowns = hasUnknowns;
    }

    public List<Pair<T, Integer>> getAllItems() {
        return coderVocab.entrySet().stream().map(entry -> Pair.of(entry.getKey(), entry.getValue())).collect(Collectors.toList());
    }

    @Override
    public void contribute(T source, FloatArrayList features) {
        Integer integer = coderVocab.get(source);
        int max = coderVocab.size();
        // The width is the vocabulary size plus one unknown slot: with {a:0, b:1} and hasUnknowns
        // set, a gives [1,0,0] and z gives [0,0,1].
        float[] values = new float[(max + (hasUnknowns ? 1 : 0))];
        if (integer == null) {
            values[max] = 1;
        } else {
            values[integer] = 1;
        }
        features.add(values);
    }

    public BiPredicate<T, T> getAcceptor() {
        return acceptor;
    }

    public void setAcceptor(BiPredicate<T, T> acceptor) {
        this.acceptor = acceptor;
    }

    @Override
    public T decode(PredictionItem item) {
        float[] value = item.getRawPrediction();
        int maxI = -1;
        double maxValue = -1;
        for (int i = 0; i < value.length; i++) {
            // The acceptor receives the item's output and each candidate value, and only
            // candidates it approves compete.
            if (acceptor == null || acceptor.test((T) item.getOutput(), decoderVocab.get(i))) {
                float curVal = value[i];
                // The strict comparison keeps the lowest index on ties, and since maxValue starts
                // at -1, a score must exceed -1 to be chosen.
                if (maxValue < curVal) {
                    maxValue = curVal;
                    maxI = i;
                }
            }
        }
        return decoderVocab.get(maxI);
    }

    @Override
    public List<Pair<T, Number>> decoder(PredictionItem data, Predicate<T> accepted, int num) {
        float[] value = data.getRawPrediction();
        List<Pair<T, Number>> results = new ArrayList<>();
        double sum = 0;
        // sum covers every accepted score, not just the top num, so the returned values are shares
        // of the accepted total.
        for (int i = 0; i < value.length; i++) {
            T t = decoderVocab.get(i);
            if (accepted == null || accepted.test(t)) {
                float v = value[i];
                sum += v;
                results.add(new MutablePair<>(t, v));
            }
        }
        results.sort(Comparator.comparing((Pair<T, Number> x) -> -x.getValue().floatValue()));
        // For accepted scores 1, 3 and 4 with num 1, the top pair is the value scored 4, rescaled
        // to 4 / 8 = 0.5; the result is a view over the sorted list.
        List<Pair<T, Number>> topPairs = results.subList(0, Math.min(num, results.size()));
        for (Pair<T, Number> pair : topPairs) {
            MutablePair<Object, Number> m = (MutablePair) pair;
            m.setValue(m.getValue().doubleValue() / sum);
        }
        return topPairs;
    }
}
