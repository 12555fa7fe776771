package layout;

/**
 * A numbered line of text, such as an error's code and message kept until they are shown.
 */
public class LineInfo {
    public int lineIndex;
    public String lineText;
}
