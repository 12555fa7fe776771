/*
 * Callback reporting an integer progress value, with two named integer constants.
 */
package app.listener;

public interface ProgressListener {

        int PROGRESS_H = 1;
        int PROGRESS_I = 2;

    void onProgress(int progress);
}
