/*
 * A BaseBook reporting book type 8, a flow type in Book.isFlowType.
 */
package app.book;

public class Ebk2Book extends BaseBook {
    public Ebk2Book(String filePath) {
        super(filePath);
    }

    @Override
    public int getBookType() {
        return 8;
    }
}
