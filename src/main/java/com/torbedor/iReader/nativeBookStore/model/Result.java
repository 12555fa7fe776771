/*
 * Generic response envelope with code, msg and body; isOk treats only code 0 as success, so any
 * other code, negative ones included, fails.
 */
package com.torbedor.iReader.nativeBookStore.model;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class Result<T> implements Serializable {

    public static final long serialVersionUID = 643025296224909732L;

    public int code;

    public String msg;

    public T body;

    public boolean isOk() {

        return code == 0;
    }
}
