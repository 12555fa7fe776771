package com.torbedor.readFunc.msg;

public interface MessageObserver {
    void update(Object sender, String key, Object result);
}
