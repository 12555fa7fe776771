package itemtouch;

/**
 * A row told when a drag picks it up and when it is put down again.
 */
public interface ItemTouchViewHolder {
    void onItemSelected();

    void onItemClear();
}
