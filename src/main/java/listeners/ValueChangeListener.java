/*
 * Single-method callback that passes two int values when a value changes.
 */
package listeners;

public interface ValueChangeListener {
    void onValueChanged(int mSelectedBgRect, int mSelectFontRect);
}
