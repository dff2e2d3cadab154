/*
 * Checks that a vocabulary coder one-hot encodes seen values, sends unseen ones to a trailing
 * unknown slot when asked to, and decodes raw predictions by best score. The acceptor can skip or
 * reject candidates, a filter narrows them, and the decoder gives scores normalised over the
 * candidates it keeps.
 */
package com.huawei.musket.core.extractors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.musket.core.ItemExtractionSpec;
import com.huawei.musket.core.PredictionItem;

import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Test;

public class VocabInputOutputCoderTest {

    private static PredictionItem<Object, String> predicted(float... raw) {
        // The coder works on the raw scores and the expected value "b", so the bean and the spec
        // can be null here.
        PredictionItem<Object, String> item = new PredictionItem<>(null, "b", (ItemExtractionSpec) null);
        item.setRawPrediction(raw);
        return item;
    }

    @Test
    public void codesAndDecodesVocabulary() {
        // The repeated "a" is kept once, giving three entries a, b, c; with unknowns on, a fourth
        // slot follows them.
        VocabInputOutputCoder<String> coder = new VocabInputOutputCoder<>(Stream.of("a", "b", "a", "c"));
        coder.setHasUnknowns(true);
        assertArrayEquals(new float[]{0, 1, 0, 0}, coder.vectorize("b").flat(), 0);
        assertArrayEquals(new float[]{0, 0, 0, 1}, coder.vectorize("z").flat(), 0);

        PredictionItem<Object, String> item = predicted(0.2f, 0.5f, 0.3f);
        // Index 1 has the top score 0.5.
        assertEquals("b", coder.decode(item));
        // The filter drops "a", which leaves b (0.5) and c (0.3); their scores are normalised over
        // what is left, 0.5 / 0.8 = 0.625, and the count keeps only the top one.
        List<Pair<String, Number>> top = coder.decoder(item, s -> !s.equals("a"), 1);
        assertEquals(1, top.size());
        assertEquals("b", top.get(0).getKey());
        assertEquals(0.5 / 0.8, top.get(0).getValue().doubleValue(), 1e-6);

        // The acceptor gets the expected value "b" and each candidate; it rejects "b", so the next
        // best, "c", wins.
        coder.setAcceptor((expected, candidate) -> !candidate.equals(expected));
        assertEquals("c", coder.decode(item));
        coder.setAcceptor((expected, candidate) -> false);
        // With every candidate rejected, decode has nothing to return.
        assertNull(coder.decode(item));
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void unseenValueWithoutUnknownsThrows() {
        // Without unknowns an unseen value has no slot, and the lookup runs past the end of the
        // one-hot array.
        new VocabInputOutputCoder<>(Stream.of("a")).vectorize("z");
    }
}
