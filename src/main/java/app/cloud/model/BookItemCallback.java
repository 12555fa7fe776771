package app.cloud.model;

/**
 * Told when a book of a cloud list is clicked.
 */
public interface BookItemCallback<T> {
    void onBookItemClick(T item);
}
