package ui.adapter;

/**
 * One book picked for a book list's replenish comment: the book, and the comment and nickname it
 * is submitted with.
 */
public class BookItem3 {

    public String bookId;
    public String bookName;
    public String bookAuthor;
    public String coverUrl;
    public String commentId;
    public String nickName;
}
