/*
 * Control bar for an in-book video. It inflates book_video_controler_layout into itself and
 * exposes the time labels, the play and full-screen buttons and the seek bar as public fields. It
 * plays nothing itself: the owner pushes time strings and progress through the setters and
 * registers its own seek listener. setIsFull switches modes by showing or hiding the seek row and
 * swapping the full-screen icon.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.read.R;

public class IreaderVideoControler extends LinearLayout {

    public TextView durationView = null;
    public ImageView playButton = null;
    public ImageView fullButton = null;
    public SeekBar seekBar = null;
    public TextView playedTimeView = null;
    public View seekLayout = null;
    
    public boolean isFull = false;

    public IreaderVideoControler(Context context) {
        super(context);
        initView(context);
    }

    public IreaderVideoControler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public IreaderVideoControler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Each constructor runs this, so the child views exist as soon as the bar is built. The layout
     * must contain all six ids; otherwise the matching field is null and its setter throws
     * NullPointerException.
     */
    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views as children of the bar.
        layoutInflater.inflate(R.layout.book_video_controler_layout, this);
        durationView = (TextView) findViewById(R.id.book_video_controler_duration_time);
        playedTimeView = (TextView) findViewById(R.id.book_video_controler_played_time);
        fullButton = (ImageView) findViewById(R.id.book_video_controler_full);
        seekBar = (SeekBar) findViewById(R.id.book_video_controler_seekbar);
        playButton = (ImageView) findViewById(R.id.book_video_controler_play);
        seekLayout = findViewById(R.id.book_video_seek_layout);

    }

    public boolean getIsFull() {
        return isFull;
    }

    public void setDurationTime(String time) {
        durationView.setText(time);
    }

    /**
     * Full mode shows the seek row with the minimise icon, while normal mode sets the seek row to
     * GONE with the maximise icon. isFull starts false, but the row's initial visibility comes
     * from the layout until this is first called.
     */
    public void setIsFull(boolean full) {
    	isFull = full;
    	if(full){
    		seekLayout.setVisibility(VISIBLE);
    		fullButton.setImageResource(R.drawable.book_video_controler_min);
    	}else{
    		seekLayout.setVisibility(GONE);
    		fullButton.setImageResource(R.drawable.book_video_controler_max);
    	}
    }

    /**
     * The listener is attached straight to the inner seek bar, so its callbacks report that bar's
     * progress.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        seekBar.setOnSeekBarChangeListener(l);
    }

    public void setPlayedTime(String time) {
        playedTimeView.setText(time);
    }

    /**
     * The value is read against the seek bar's max, whether that comes from the layout or from the
     * caller.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
