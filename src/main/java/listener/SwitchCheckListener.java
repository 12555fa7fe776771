package listener;

import android.view.View;

/**
 * Told when a switch row is turned on or off; v is the row.
 */
public interface SwitchCheckListener {
    void onCheckedChanged(View v, boolean isChecked);
}
