package model;

/**
 * A book a book-list search found: its id, name and cover address.
 */
public class SearchBook {
    public int id;
    public String name = "";
    public String cover = "";
}
