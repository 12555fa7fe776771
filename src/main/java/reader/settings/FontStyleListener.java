package reader.settings;

/**
 * What the reader's font panel asks of the reader: a new font size, switching to traditional
 * characters or to the vertical layout (answering whether the switch was made), and opening the
 * font list or the further settings.
 */
public interface FontStyleListener {

    void onFontSizeChanged(int fontSize);

    /** @return whether the book could be switched (to traditional characters when traditional). */
    boolean onLanguageSwitch(boolean traditional);

    /** @return whether the book could be switched (to the vertical layout when vertical). */
    boolean onLayoutSwitch(boolean vertical);

    void onMoreFonts();

    default void onMoreSettings() {
    }

    default void onFontChanged(String fontName) {
    }
}
