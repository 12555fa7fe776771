package cartoonscroll;

/**
 * Told when a comic page list is pulled past its start or its end.
 */
public interface OverScrollListener {
    void onOverScrollStart();

    void onOverScrollEnd();
}
