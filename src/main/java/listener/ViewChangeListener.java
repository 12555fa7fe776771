package listener;

import android.view.View;

/**
 * Told when a paging view settles on a page: the page view alone, then its index with it.
 */
public interface ViewChangeListener {
    void onChangeView(View view);

    void onChangeView(int index, View view);
}
