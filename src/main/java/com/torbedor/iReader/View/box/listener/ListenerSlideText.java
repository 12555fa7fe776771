package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * Told which item of a slide-text row or context menu was clicked; the item is the view's tag.
 */
public interface ListenerSlideText {
    void onSlideClick(View v);
}
