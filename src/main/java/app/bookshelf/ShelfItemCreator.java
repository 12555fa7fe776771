package app.bookshelf;

import com.torbedor.iReader.DB.DBAdapter;

/**
 * Builds the shelf-item table (shelf order, folders) from the book list: for a first start, and for
 * a restored backup that has books but no shelf items.
 */
public class ShelfItemCreator {

    /** Creates the table and gives every book its shelf item. */
    public void create() {
        DBAdapter.getInstance().createShelfItem();
        createShelfItems();
    }

    /** Gives every book that has no shelf item one. */
    public void createShelfItems() {
        DBAdapter.getInstance().checkBookShelfTable();
    }
}
