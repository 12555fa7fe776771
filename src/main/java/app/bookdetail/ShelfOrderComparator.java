/*
 * Orders books by ascending shelfOrder, then ascending shelfPosition. Null records sort before any
 * non-null record.
 */
package app.bookdetail;

import java.util.Comparator;

import bookitem.BookRecord;

/**
 * 书架排序
 */
public class ShelfOrderComparator implements Comparator<BookRecord> {

    @Override
    public int compare(BookRecord lhs, BookRecord rhs) {
        if (lhs != null && rhs != null) {
            int order = lhs.shelfOrder < rhs.shelfOrder ? -1 : (lhs.shelfOrder > rhs.shelfOrder ? 1 : 0);
            if (order == 0) {
                order = lhs.shelfPosition > rhs.shelfPosition ? 1 : (lhs.shelfPosition < rhs.shelfPosition ? -1 : 0);
            }
            return order;
        } else {
            // Two nulls are equal.
            return lhs == rhs ? 0 : (lhs == null ? -1 : 1);
        }
    }
}
