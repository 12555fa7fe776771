package com.torbedor.iReader.View.box;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A settings row with a title, the current value and a seek bar over [min, max]. While dragging the
 * listener hears each value (it shows it with setValueText); the final value is handed over when the
 * drag ends.
 */
public class Setting_Seekbar extends LinearLayout {

    /** Told about this row (the view) and a value within its bounds. */
    public interface SeekbarListener {
        void onProgressChanged(android.view.View view, int progress, int flag);

        void onProgressChanging(android.view.View view, int progress);
    }

    private final TextView titleView;
    private final TextView valueView;
    private final SeekBar seekBar;
    private int min;
    private SeekbarListener listener;

    public Setting_Seekbar(Context context) {
        this(context, null);
    }

    public Setting_Seekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        titleView = new TextView(context);
        header.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        valueView = new TextView(context);
        header.addView(valueView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && listener != null)
                    listener.onProgressChanging(Setting_Seekbar.this, progress + min);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null)
                    listener.onProgressChanged(Setting_Seekbar.this, bar.getProgress() + min, 0);
            }
        });
    }

    public void setupSeekbar(int titleRes, int max, int min, int progress, SeekbarListener listener) {
        this.min = min;
        this.listener = listener;
        titleView.setText(titleRes);
        seekBar.setMax(Math.max(0, max - min));
        setProgress(progress);
    }

    public void setProgress(int progress) {
        seekBar.setProgress(Math.max(0, progress - min));
    }

    public void setValueText(String text) {
        valueView.setText(text);
    }
}
