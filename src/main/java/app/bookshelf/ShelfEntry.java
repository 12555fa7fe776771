/*
 * Plain data holder with public position, column, row, span count and label fields.
 */
package app.bookshelf;

public class ShelfEntry {
    public int position;
    public int column;
    public int row;
    public int spanCount;
    public String label;
}
