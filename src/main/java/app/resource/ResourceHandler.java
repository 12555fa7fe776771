package app.resource;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Answers the reader's resource requests (pages, images, scripts of an opened book): the body from
 * offset on, length bytes, or the whole resource when offset is negative.
 */
public interface ResourceHandler {

    boolean writeResource(OutputStream os, String res, int from, int length) throws IOException;

    boolean isOpen();

    default boolean isAvailable() {
        return true;
    }
}
