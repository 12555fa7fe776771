package com.torbedor.iReader.cache;

import com.torbedor.iReader.cache.base.Response;

/**
 * Receives the result of an image load started through {@link VolleyLoader}: the container with
 * its bitmap, or the error through {@link Response.ErrorListener#onErrorResponse}.
 */
public interface ImageListener extends Response.ErrorListener
{
    /**
     * Called with the loaded image. isImmediate is true when the answer comes at once from the
     * cache, while the request is being made; the container's bitmap may then be null.
     */
    public void onResponse(ImageContainer response, boolean isImmediate);
}
