package app.bookimport;

/**
 * Told when the letter-label head of a sorted list (or a label row) is tapped, to show the label
 * index or the sort choices.
 */
public interface LabelClickListener {

    void onLabelClick();

    /** A tap on a label row of a list with a menu. */
    default void onMenuClick() {
        onLabelClick();
    }

    /** A tap on the label head of a list sorted by name. */
    default void showSortPopup() {
        onLabelClick();
    }
}
