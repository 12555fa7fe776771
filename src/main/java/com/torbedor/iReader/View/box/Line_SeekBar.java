/*
 * Builds a titled slider row with a value label and two step buttons, where the shown value is the
 * bar's raw progress shifted by a minimum offset. bindAliquots sets the range, the first value and
 * the two Aliquot step rules, then attaches the drag, click and long-press listeners, so those
 * controls react only after it runs. Every progress change refreshes the label and reports to the
 * SeekProgressListener. Drag ends, button taps and long-press releases go through a shared Handler
 * that merges them into one delayed onProgressFinished call. When a ListenerSeekBtnClick is set,
 * button taps go to it instead of moving the bar.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.text.NumberFormat;

import com.torbedor.iReader.View.box.listener.SeekProgressListener;

public class Line_SeekBar extends ABSPluginView {
    /**
     * Message code for the delayed finished callback; scheduleProgressUpdate drops any pending
     * copy before sending a new one, so only the last request in a 100 ms window is handled.
     */
    public static final int MSG_SEEK_UPDATE = 2;
    public SeekProgressListener listenerSeek;
    public ListenerSeekBtnClick listenerBtnSeek;
    public TextView mLeft, mRight;
    public TextView mSubject;
    public TextView mSubjectValue;
    public SeekBar mSeekbar;
    /**
     * Offset between the bar's zero-based progress and the shown value: value = bar progress +
     * mRange. With mRange 10 and mMax 30 the bar runs 0..20, and bar progress 5 means value 15.
     */
    public int mRange;
    public int mMax;
    /**
     * When true, holding a step button keeps stepping every 100 ms until release; init sets it to
     * true.
     */
    public boolean mRepeat;
    public boolean mPercentStyle;
    public String mSubjectStr;
    public String mPreValue;
    public int mProgress;

    public SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            refreshValueText();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While the thumb is dragged, paging in the surrounding pager and left/right scrolling
            // are switched off.
            IreaderViewPager.setIsEnable(false);
            APP.setEnableScrollToLeft(false);
            APP.setEnableScrollToRight(false);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing the thumb does not report at once; it schedules the delayed finished
            // callback.
            scheduleProgressUpdate();
        }
    };

    public Line_SeekBar(Context context) {
        this(context, null);
    }

    public Line_SeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context, AttributeSet attrs, int defStyle) {
        // Inflated before the findViewById calls below, which look up the children of this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.plugin_view_seekbar, this, true);
        super.init(context, attrs, defStyle);
        setOrientation(LinearLayout.VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.plugin_attr);
        // plugin_attr index 2 is read as the subject color, index 3 as the value color and index 0
        // as the title; a missing index leaves the inherited field unchanged.
        if (a.hasValue(2)) {
            mSubjectColor = a.getColor(2, 0);
        }
        if (a.hasValue(3)) {
            mValueColor = a.getColor(3, 0);
        }
        if (a.hasValue(0)) {
            mSubjectStr = a.getString(0);
        }
        mLeft = (TextView) findViewById(R.id.ID__plugin_left);
        mRight = (TextView) findViewById(R.id.ID__plugin_right);
        mSubject = (TextView) findViewById(R.id.ID__plugin_subject);
        mSubjectValue = (TextView) findViewById(R.id.ID__plugin_subject_value);
        mSeekbar = (SeekBar) findViewById(R.id.ID__plugin_ctrl_skbProgress);
        // With no title, the whole container holding the subject text is hidden.
        if (TextUtils.isEmpty(mSubjectStr)) {
            ((View) mSubject.getParent()).setVisibility(GONE);
        } else {
            mSubject.setText(mSubjectStr);
        }
        // The subject color is applied to both texts first, so a value color set below overrides
        // it on the value text only.
        if (mSubjectColor != 0) {
            mSubject.setTextColor(mSubjectColor);
            mSubjectValue.setTextColor(mSubjectColor);
        }
        if (mValueColor != 0) {
            mSubjectValue.setTextColor(mValueColor);
        }
        mRepeat = true;
        a.recycle();
    }

    /**
     * 设置左侧按钮背景
     */
    public void setLeftBtnBackground(int id) {
        mLeft.setBackgroundResource(id);
    }

    public void setListenerBtnSeek(ListenerSeekBtnClick listener) {
        this.listenerBtnSeek = listener;
    }

    /**
     * 设置滑块监听
     */
    public void setListenerSeek(SeekProgressListener listenerSeek) {
        this.listenerSeek = listenerSeek;
    }

    public void setProgress(int progress) {
        setSeekProgress(progress);
        refreshValueText();
    }

    public void setRepeat(boolean repeat) {
        mRepeat = repeat;
    }

    public void setSeekbarEnable(boolean enable) {
        mSeekbar.setEnabled(enable);
    }

    @Override
    public void setSubjectColor(int color) {
        super.setSubjectColor(color);
    }

    private int getSeekCurrProgress() {
        // Turns bar progress into the shown value by adding the offset; returns 0 before the bar
        // exists.
        return mSeekbar != null ? mSeekbar.getProgress() + mRange : 0;
    }

    private void setSeekProgress(int progress) {
        if (mSeekbar == null) {
            return;
        }
        // Inverse of getSeekCurrProgress: value 15 with offset 10 puts the bar at 5.
        mSeekbar.setProgress(progress - mRange);
    }

    /**
     * 增减子项定义
     */
    public void bindAliquots(int max, int min, int progress, Aliquot left, Aliquot right, boolean currPercent) {
        // Both step rules are required; if either is null nothing is stored and no listeners are
        // attached.
        if (left == null || right == null) {
            return;
        }
        mPercentStyle = currPercent;
        mRange = min;
        mMax = max;
        mProgress = progress;
        // updateMax runs before setSeekProgress so the bar's max already covers the new progress,
        // because SeekBar clamps progress to its current max.
        updateMax();
        setSeekProgress(mProgress);
        refreshValueText();
        if (left.mBackgroundId != 0) {
            mLeft.setBackgroundResource(left.mBackgroundId);
        }
        if (right.mBackgroundId != 0) {
            mRight.setBackgroundResource(right.mBackgroundId);
        }
        if (!TextUtils.isEmpty(left.mContent)) {
            mLeft.setText(left.mContent);
        }
        if (!TextUtils.isEmpty(right.mContent)) {
            mRight.setText(right.mContent);
        }
        mSeekbar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mLeft.setOnClickListener(mOnClickListener);
        mRight.setOnClickListener(mOnClickListener);
        //长按
        mLeft.setOnLongClickListener(onLongClickListener);
        mRight.setOnLongClickListener(onLongClickListener);
        // The click and long-click handlers read each button's Aliquot back from these tags.
        mLeft.setTag(left);
        mRight.setTag(right);
    }

    public View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View view) {
            handleLongPress(view, (Aliquot) view.getTag());
            // Returning true consumes the long press, so the button's click handler does not also
            // fire for it.
            return true;
        }
    };

    private void refreshValueText() {
        int curr = getSeekCurrProgress();
        // Percent style divides raw bar progress by bar max and ignores the offset: bar 5 of 20
        // gives 25.00%. Otherwise the offset value is shown.
        mPreValue = mPercentStyle ? formatPercent(mSeekbar.getProgress(), mSeekbar.getMax()) : String.valueOf(curr);
        mSubjectValue.setText(mPreValue);
        if (listenerSeek != null) {
            // Called on every change, including ones set from code through setProgress and
            // bindAliquots.
            listenerSeek.onProgressChanged(this, curr, mMax);
        }
    }

    /**
     * 设置滑条范围
     *
     * @param max      最大值
     * @param range    最小值
     * @param currProg 当前进度
     */
    public void setRange(int max, int range, int currProg) {
        // Does not call refreshValueText itself; the label follows only if the bar's change
        // listener, attached in bindAliquots, reports the new progress.
        mMax = max;
        mRange = range;
        updateMax();
        setSeekProgress(currProg);
    }

    public OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            onAliquotClick((Aliquot) v.getTag());
        }
    };

    private void onAliquotClick(Aliquot rule) {
        if (listenerBtnSeek == null) {
            adjustByAliquot(rule);
            scheduleProgressUpdate();
        } else {
            // Only reports, without moving the bar: progress 18, step 5 and bar max 20 give 23, so
            // overMax is true. A step taking progress below 0 sets overMin.
            int curr = rule.mAliquotValue + mSeekbar.getProgress();
            boolean overMax = false, overMin = false;
            if (curr > mSeekbar.getMax()) {
                overMax = true;
            } else if (curr < 0) {
                overMin = true;
            }
            listenerBtnSeek.onClick(mSeekbar.getProgress(), rule.mAliquotValue, overMax, overMin);
        }
    }

    /**
     * 增加累计计算
     */
    private void adjustByAliquot(Aliquot a) {
        // A step that reaches or passes the bar's top sets progress to mMax, and one that reaches
        // or drops below zero sets 0.
        int curr = a.mAliquotValue + mSeekbar.getProgress();
        if (curr >= mSeekbar.getMax()) {
            curr = mMax;
        } else if (curr <= 0) {
            curr = 0;
        }
        mSeekbar.setProgress(curr);
        refreshValueText();
        mSeekbar.postInvalidate();
    }

    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_SEEK_UPDATE) {
                refreshValueText();
                if (listenerSeek != null) {
                    // Reports the final value, bar progress plus offset, once the delay has passed
                    // without a newer request.
                    listenerSeek.onProgressFinished(Line_SeekBar.this, mSeekbar.getProgress() + mRange, mMax);
                }
            }
        }
    };

    private void scheduleProgressUpdate() {
        // Removing the pending message first means a burst of taps or steps yields one
        // onProgressFinished.
        updateHandler.removeMessages(MSG_SEEK_UPDATE);
        updateHandler.sendEmptyMessageDelayed(MSG_SEEK_UPDATE, 100);
    }

    private void handleLongPress(final View v, final Aliquot a) {
        adjustByAliquot(a);
        if (mRepeat) {
            // Each repeat checks isPressed again, so releasing the button ends the loop and
            // triggers one finished callback.
            if (v.isPressed()) {
                updateHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleLongPress(v, a);
                    }
                }, 100l);
            } else {
                scheduleProgressUpdate();
            }
        } else {
            scheduleProgressUpdate();
        }
    }

    public static String formatPercent(int curr, int max) {
        // Guards against division by zero when the bar has no range.
        if (max == 0) {
            return "0.00%";
        }

        // curr 50 and max 200 give 0.25, formatted as 25.00% with the default locale's percent
        // format.
        double pp = ((double) curr) / max;
        // Ratios at or above 0.99999 are rounded up to exactly 100%, so a value just short of max
        // is shown as full.
        if (pp >= 0.99999) pp = 1d;
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMinimumFractionDigits(2);
        return nf.format(pp);
    }

    private void updateMax() {
        if (mSeekbar != null) {
            // The bar's own max is the width of the range: mMax 30 and mRange 10 give 20.
            mSeekbar.setMax(mMax - mRange);
        }
    }
}
