package book;

/**
 * An event of the open book.
 */
public class BookEvent {
}
