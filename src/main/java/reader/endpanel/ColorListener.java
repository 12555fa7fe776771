package reader.endpanel;

/**
 * Told which colour the reader's custom style picker chose; type 1 is the font colour, 0 the
 * background colour.
 */
public interface ColorListener {

    void onColorSelected(int type, int color);
}
