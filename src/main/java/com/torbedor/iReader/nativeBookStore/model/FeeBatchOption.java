package com.torbedor.iReader.nativeBookStore.model;

/**
 * One choice of the batch chapter purchase: buy the next mValue chapters at mDiscount (1 is no
 * discount, 0.85 is 15% off).
 */
public class FeeBatchOption {
    public int mId;
    public int mValue;
    public float mDiscount;
}
