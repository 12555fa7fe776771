package app.cloud.model;

import java.util.List;

/**
 * Told when a page of the cloud book list has loaded, with the server's list type, the books and
 * the counts, or of the error.
 */
public interface BookListLoadCallback<T> {
    void onLoaded(int cloudServerType, List<T> books, int totalCount, int newCount);

    default void onError(String message) {
    }
}
