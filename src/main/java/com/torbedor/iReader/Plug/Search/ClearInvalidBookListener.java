package com.torbedor.iReader.Plug.Search;

/**
 * Told, after opening a local book, whether it was found missing and cleared from the shelf.
 */
public interface ClearInvalidBookListener {
    void ClearInvalidBookFinish(boolean isCleared);
}
