package com.torbedor.iReader.cache.base;

import request.TaskManager;

/**
 * Indicates that the server responded with an error response.
 */
@SuppressWarnings("serial")
public class ErrorServer extends ErrorVolley
{

    public ErrorServer()
    {
    }

    /**
     * There is no cause constructor. Only these two forms exist.
     */
    public ErrorServer(TaskManager response)
    {
        super(response);
    }
}
