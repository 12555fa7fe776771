/*
 * Shows a timer menu with five choices, reports the chosen value to a TimeoutListener and then
 * closes the window. The click handler returns early while no listener is set, so setListener must
 * be called for any choice to take effect.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.read.R;

import reader.tts.TimeoutListener;

public class WindowReadTTSTimeOut extends WindowBase {
    public TextView option15;
    public TextView option30;
    public TextView option60;
    public TextView option90;
    public TextView optionEnd;
    public TimeoutListener listener;
	public int selectedMinutes;

    public WindowReadTTSTimeOut(Context context) {
        super(context);
    }

    @Override
    public void build(int styleId) {
        super.build(styleId);
        enableAnimation();
        ViewGroup bodyView = (ViewGroup) mInflater.inflate(R.layout.pop_read_tts_timeout, null);
        option15 = (TextView) bodyView.findViewById(R.id.tts_timeout_value1);
        option30 = (TextView) bodyView.findViewById(R.id.tts_timeout_value2);
        option60 = (TextView) bodyView.findViewById(R.id.tts_timeout_value3);
        option90 = (TextView) bodyView.findViewById(R.id.tts_timeout_value4);
        optionEnd = (TextView) bodyView.findViewById(R.id.tts_timeout_value5);
        // All five options share optionClickListener, which tells them apart by identity.
        option15.setOnClickListener(optionClickListener);
        option30.setOnClickListener(optionClickListener);
        option60.setOnClickListener(optionClickListener);
        option90.setOnClickListener(optionClickListener);
        optionEnd.setOnClickListener(optionClickListener);
        addButtom(bodyView);
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    public void setSelectedMinutes(int minutes) {
        this.selectedMinutes = minutes;
    }

    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == null || listener == null) {
                return;
            }
            // 0 marks a view that is not one of the options. 15, 30, 60 and 90 are minutes, and
            // the last option reports -1.
            int value = 0;
            if (v.equals(option15)) {
                value = 15;
            } else if (v.equals(option30)) {
                value = 30;
            } else if (v.equals(option60)) {
                value = 60;
            } else if (v.equals(option90)) {
                value = 90;
            } else if (v.equals(optionEnd)) {
                value = -1;
            }

            // A view that matches no option neither reports nor closes the window.
            if (value != 0) {
                listener.onTimeoutSelected(value);
                close();
            }
        }
    };
}
