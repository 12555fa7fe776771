package listener;

/**
 * Told as a stepped slider (font size, scroll speed) moves between leftOfSize and rightOfSize:
 * onSizeChanging while it is dragged, onSizeChanged when the value is taken.
 */
public interface FontSizeListener {

    void onSizeChanging(int leftOfSize, int rightOfSize, int position);

    void onSizeChanged(int leftOfSize, int rightOfSize, int position);
}
