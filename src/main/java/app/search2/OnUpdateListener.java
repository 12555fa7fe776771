package app.search2;

/**
 * Told when the book pinyin update of PinyinUpdateThread has finished; called on that thread.
 */
public interface OnUpdateListener {
    void onUpdateFinished();
}
