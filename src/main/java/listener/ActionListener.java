package listener;

import android.view.View;

import event.ActionEvent;

/**
 * Told which action of a button row was taken, with the clicked view.
 */
public interface ActionListener {

    void onAction(View view, ActionEvent event);
}
