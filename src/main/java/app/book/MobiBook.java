/*
 * A BaseBook of book type 25, a flow type, never treated as an online book.
 */
package app.book;

public class MobiBook extends BaseBook {
    public MobiBook(String filePath) {
        super(filePath);
    }

    @Override
    public boolean isOnlineBook() {
        return false;
    }

    @Override
    public int getBookType() {
        return 25;
    }
}
