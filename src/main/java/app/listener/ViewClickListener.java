/*
 * Click callback taking an Android View, plus five integer state constants numbered one to five.
 */
package app.listener;

import android.view.View;

public interface ViewClickListener {

        int STATE_A = 1;
        int STATE_B = 2;
        int STATE_C = 3;
        int STATE_D = 4;
        int STATE_E = 5;

    void onClick(View view);

}
