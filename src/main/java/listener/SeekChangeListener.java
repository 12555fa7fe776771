package listener;

import android.view.View;

/**
 * Told the position a reader's progress slider was moved to (a page index, or a percent times 100).
 */
public interface SeekChangeListener {

    void onSeekChanged(View seekBar, float position);
}
