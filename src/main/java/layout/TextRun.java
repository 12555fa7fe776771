package layout;

/**
 * A page to open and where on it: the page's text position and the x and y offsets of the view.
 */
public class TextRun {
    public String text;
    public float width;
    public float height;
}
