package app.bookimport;

/**
 * Receives the file types picked in the category popup.
 */
public interface CategorySelectListener {
    void onCategorySelected(String[] types);
}
