/*
 * Checks that Shape can add a dimension at either end and that flatten returns the product of its
 * dimensions (2 × 3 × 4 = 24).
 */
package com.huawei.musket.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShapeTest {

    @Test
    public void appendsPrependsAndFlattens() {
        assertEquals(new Shape(2, 3, 4), new Shape(2, 3).append(4));
        assertEquals(new Shape(4, 2, 3), new Shape(2, 3).prepend(4));
        assertEquals(24, new Shape(2, 3, 4).flatten());
    }
}
