package com.torbedor.iReader.cache.base;

import request.TaskManager;

/**
 * Indicates that there was an error parsing the server response.
 */
public class ErrorParse extends ErrorVolley
{

    public ErrorParse()
    {
    }

    /**
     * Keeps the response as networkResponse, with no message or cause.
     */
    public ErrorParse(TaskManager response)
    {
        super(response);
    }

    public ErrorParse(Throwable cause)
    {
        super(cause);
    }
}
