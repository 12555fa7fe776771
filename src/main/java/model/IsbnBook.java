package model;

/**
 * A paper book a book-list search found by its ISBN, with its author and description.
 */
public class IsbnBook extends SearchBook {
    public String isbn = "";
    public String author = "";
    public String description = "";
}
