/*
 * Wraps a float array of one, two or three dimensions. It reports the array's shape, builds an
 * ND4J INDArray from it, or returns the buffer directly when it is 1-D. Any other buffer type
 * makes each method throw IllegalStateException.
 */
package com.huawei.musket.core.extractors;

import com.huawei.musket.core.Shape;

import org.nd4j.linalg.api.ndarray.INDArray;
import org.nd4j.linalg.factory.Nd4j;

public class VectorizedData {
    protected final Object buf;

    public VectorizedData(Object array) {
        this.buf = array;
    }

    public Shape shape() {
        if (buf instanceof float[]) {
            float[] floats = (float[]) buf;
            return new Shape(floats.length);
        } else if (buf instanceof float[][]) {
            float[][] floats = (float[][]) buf;
            // Inner lengths come from the first row, so rows are taken as equal in length, and an
            // empty outer array throws.
            return new Shape(floats.length, floats[0].length);
        } else if (buf instanceof float[][][]) {
            float[][][] floats = (float[][][]) buf;
            return new Shape(floats.length, floats[0].length, floats[0][0].length);
        }
        throw new IllegalStateException();
    }

    public INDArray toIND() {
        if (buf instanceof float[]) {
            float[] floats = (float[]) buf;
            return Nd4j.create(floats);
        } else if (buf instanceof float[][]) {
            float[][] floats = (float[][]) buf;
            return Nd4j.create(floats);
        } else if (buf instanceof float[][][]) {
            float[][][] floats = (float[][][]) buf;
            return Nd4j.create(floats);
        }
        throw new IllegalStateException();
    }

    public float[] flat() {
        if (buf instanceof float[]) {
            // This returns the held array itself, so changes made to it show in this object.
            return (float[]) buf;
        }
        throw new IllegalStateException();
    }
}
