package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * The body of a reply that only says whether the request took effect.
 */
@Keep
public class ResultStatus implements Serializable {

    public boolean successful;
}
