/*
 * Single-method callback invoked with an Android View to act on.
 */
package app.listener;

import android.view.View;

public interface ViewAction {

    void onViewAction(View view);

}
