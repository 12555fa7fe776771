package com.torbedor.iReader.cache.base;

import request.TaskManager;

/**
 * Indicates that there was a network error when performing a Volley request.
 */
public class ErrorNetwork extends ErrorVolley
{
    /**
     * Leaves networkResponse null, with no message or cause.
     */
    public ErrorNetwork()
    {
    }

    public ErrorNetwork(TaskManager response)
    {
        super(response);
    }

    public ErrorNetwork(Throwable cause)
    {
        super(cause);
    }
}
