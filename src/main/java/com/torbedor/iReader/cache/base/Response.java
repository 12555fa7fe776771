package com.torbedor.iReader.cache.base;

import request.Cache;

/**
 * Encapsulates a parsed response for delivery.
 *
 * @param <T> Parsed type of this response
 */
public class Response<T>
{

    /** Callback interface for delivering parsed responses. */
    public interface SuccessListener<T>
    {
        /** Called when a response is received. */
        public void onSuccess(T response);
    }

    /** Callback interface for delivering error responses. */
    public interface ErrorListener
    {
        /**
         * Called when the request failed with the given error.
         */
        public void onErrorResponse(ErrorVolley error);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry)
    {
        // Success sets error to null, so isSuccess() is true even when result is null.
        return new Response<T>(result, cacheEntry);
    }

    /**
     * Returns a failed response containing the given error.
     */
    public static <T> Response<T> error(ErrorVolley error)
    {
        // An error response always carries a null result and a null cacheEntry.
        return new Response<T>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Cache metadata for this response, or null in the case of error. */
    public final Cache.Entry cacheEntry;

    /** Detailed error information, or null for a successful response. */
    public final ErrorVolley error;

    /** Whether this is an intermediate response. */
    public boolean intermediate = false;

    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess()
    {
        // Success is judged only by error, so Response.error(null) also counts as a success.
        return error == null;
    }

    public Response(T result, Cache.Entry cacheEntry)
    {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }

    public Response(ErrorVolley error)
    {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }
}
