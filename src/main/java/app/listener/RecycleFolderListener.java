package app.listener;

/**
 * Told when the dragged book's folder is to be put away (the folder popup closes).
 */
public interface RecycleFolderListener {
    void onRecycleFolder();
}
