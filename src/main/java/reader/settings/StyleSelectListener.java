package reader.settings;

/**
 * Told which theme, background or font style the reader's style panels chose; type 1 is a
 * background (theme), type 2 a font style.
 */
public interface StyleSelectListener {

    void onStyleSelected(OrderedItem item, int type);
}
