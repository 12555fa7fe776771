package reader.session;

/**
 * The reading session of the open book.
 */
public class ReadSession {
}
