/*
 * Hides the mark2 view of the ReadMarkPull reached through a finished BookMarkToggleTask, which
 * posts this with a 100 ms delay.
 */
package reader.endpanel;

import android.view.View;

public class HideMarkViewTask implements Runnable {

    private final BookMarkToggleTask task;

    public HideMarkViewTask(BookMarkToggleTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.owner.mark2.setVisibility(View.INVISIBLE);
    }
}
