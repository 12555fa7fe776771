/*
 * Base exception for request failures. It can carry the TaskManager response that failed, but only
 * the TaskManager constructor sets it; every other constructor leaves networkResponse null and
 * passes any message or cause to Exception.
 */
package com.torbedor.iReader.cache.base;

import request.TaskManager;

public class ErrorVolley extends Exception {
    public final TaskManager networkResponse;

    public ErrorVolley() {
        networkResponse = null;
    }

    public ErrorVolley(TaskManager response) {
        networkResponse = response;
    }

    public ErrorVolley(String exceptionMessage) {
        super(exceptionMessage);
        networkResponse = null;
    }

    public ErrorVolley(String exceptionMessage, Throwable reason) {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public ErrorVolley(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
