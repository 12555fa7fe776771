/*
 * Stores a fixed-size array of long words used as bit sets, with an upper-bound index check in
 * each accessor.
 */
package app.store;

import java.util.Date;

/**
 * @desc : 特征(由 N个 long 整形组成) 存储类
 */

public class FeatureBits extends DatedItem {
    public long[] features;

    public FeatureBits(Date date, int size) {
        super(date);
        features = new long[size];
    }

    public int getFeatureCount() {
        return features == null ? 0 : features.length;
    }

    public long getFeature(int index) throws IndexOutOfBoundsException {
        // A negative index passes this check and fails at the array access with
        // ArrayIndexOutOfBoundsException, which is still an IndexOutOfBoundsException.
        if (index >= getFeatureCount()) {
            throw new IndexOutOfBoundsException("Feature Index > Max");
        }
        return features[index];
    }

    public void setFeatureBit(int index, int bit) throws IndexOutOfBoundsException,
            IllegalArgumentException {
        if (index >= getFeatureCount()) {
            throw new IndexOutOfBoundsException("Feature Index > Max");
        }
        // Bits are numbered 1 to 64, so bit 1 is the lowest bit and bit 64 the sign bit; for
        // example, bit 3 ORs in 1L << 2, which is 4.
        if (bit < 1 || bit > 64) {
            throw new IllegalArgumentException("FeatureBit Error");
        }
        features[index] |= 1L << (bit - 1);
    }

    public void setFeature(int index, long feature) throws IndexOutOfBoundsException {
        if (index >= getFeatureCount()) {
            throw new IndexOutOfBoundsException("Feature Index > Max");
        }
        features[index] = feature;
    }

}
