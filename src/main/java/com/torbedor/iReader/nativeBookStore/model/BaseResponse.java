/*
 * Generic wrapper that pairs a numeric code and a message with a body of type T.
 */
package com.torbedor.iReader.nativeBookStore.model;

public class BaseResponse<T> {

    public int code;
    public T body;

    public String msg;

    public T getBody() {
        return body;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
