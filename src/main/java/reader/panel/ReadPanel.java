package reader.panel;

/**
 * The panel of the reader.
 */
public class ReadPanel {
}
