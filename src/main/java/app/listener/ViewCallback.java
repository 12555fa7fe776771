/*
 * Single-method callback invoked with an Android View it receives.
 */
package app.listener;

import android.view.View;

public interface ViewCallback {
    void onView(View view);
}
