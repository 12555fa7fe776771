package com.torbedor.iReader.View.box.listener;

import android.view.View;

/**
 * Told as a seek row's value moves, and once more when the drag ends.
 */
public interface SeekProgressListener {

    void onProgressChanged(View seekBar, int progress, int max);

    void onProgressFinished(View seekBar, int progress, int max);
}
