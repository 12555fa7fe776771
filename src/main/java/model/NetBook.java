package model;

/**
 * A store book a book-list search found, with its author and description.
 */
public class NetBook extends SearchBook {
    public String author = "";
    public String description = "";
}
