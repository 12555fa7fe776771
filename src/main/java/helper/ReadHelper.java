package helper;

/**
 * Helps the reader with the open book.
 */
public class ReadHelper {
}
