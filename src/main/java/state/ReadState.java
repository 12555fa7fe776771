package state;

/**
 * The reading state of the open book, as the reader keeps it.
 */
public class ReadState {
}
