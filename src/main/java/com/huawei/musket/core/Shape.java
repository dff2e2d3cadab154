/*
 * Wraps an int array of tensor dimensions. Helpers return new shapes that are one dimension longer
 * at either end, and flatten multiplies all dimensions into an element count. Equality and hashing
 * compare the arrays by content.
 */
package com.huawei.musket.core;

import java.util.Arrays;

public final class Shape {
    private final int[] shape;

    public Shape(int ... shape) {
        // The varargs array is stored without copying, so a caller who passes an existing int[]
        // shares it with this shape.
        this.shape = shape;
    }

    public static final Shape ONE = new Shape(1);

    public int[] getShape() {
        return shape;
    }

    public int getLength() {
        return shape.length;
    }

    public Shape append(int i) {
        int[] result = new int[shape.length + 1];
        int pos = 0;
        for (int current : shape) {
            result[pos++] = current;
        }
        result[result.length - 1] = i;
        return new Shape(result);
    }

    public Shape prepend(int i) {
        int[] result = new int[shape.length + 1];
        int pos = 1;
        for (int current : shape) {
            result[pos++] = current;
        }
        result[0] = i;
        return new Shape(result);
    }

    @Override
    public String toString() {
        return Arrays.toString(shape);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Shape)) return false;
        Shape other = (Shape) o;
        return Arrays.equals(shape, other.shape);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(shape);
    }

    /**
     * An empty shape flattens to 1, and [2, 3, 4] gives 2 * 3 * 4 = 24.
     */
    public int flatten() {
        int result = 1;
        for (int current : shape) {
            result*=current;
        }
        return result;
    }
}
