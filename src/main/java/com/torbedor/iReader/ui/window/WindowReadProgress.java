/*
 * Shows a reading-progress bar for a book, driven by a core object that setBookData hands in;
 * setBookData must run before build, because build and updateProgress read readCore, pageMax,
 * progressValue and decimalFormat. In page mode the bar spans page indexes from 0 to the page
 * count minus one. Otherwise it spans a percent scaled to 0–10000. Dragging the line seek bar
 * calls seekListener, which refreshes the position text and chapter name while moving and, on
 * release, stores the value and passes it to the SeekChangeListener. While pagination is still
 * running in page mode, updateProgress shows a disabled plain SeekBar with the caller's progress
 * instead.
 */
package com.torbedor.iReader.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.View.box.Aliquot;
import com.torbedor.iReader.View.box.Line_SeekBar;
import com.torbedor.iReader.View.box.listener.ListenerSeekBtnClick;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.read.R;

import java.text.DecimalFormat;

import app.stats.NumberFormatUtil;

import listener.SeekChangeListener;

import com.torbedor.iReader.View.box.listener.SeekProgressListener;

/**
 * 阅读进度
 * 
 */
public class WindowReadProgress extends WindowBase
{

    /**
     * 构造函数
     */
    public WindowReadProgress(Context mContext)
    {
        super(mContext);
    }

    /**
     * Scale for percent mode, where 10000 means 100.00%, which gives two decimal places.
     */
    public final int maxProgress = 10000;
    /**
     * Step for the two arrow aliquots made in build; the back arrow gets its negative.
     */
    public int aliquotValue = 1; // growth value showed in progressBar
    /**
     * A page index in page mode, otherwise a percent times maxProgress; it stays -1 until
     * setBookData or a finished drag sets it.
     */
    public int progressValue = -1; // seek bar progress value
    /**
     * The bar's highest value: the last page index in page mode (count minus one, so -1 for zero
     * pages), or maxProgress otherwise.
     */
    public int pageMax; // max page count
    public int pageOffset;
    public TextView currJumpText;
    public ImageView resetButton;
    public TextView nextChapButton; // next chapter button
    public TextView preChapButton; // pre chapter button
    /**
     * Read only once, in build, so setOnClickListener and setListenerSeekBtnClick must be called
     * before build to take effect.
     */
    public View.OnClickListener clickListener;
    /**
     * Read on each drag release, so it can be set at any time.
     */
    public SeekChangeListener changeSeekListener;
    public ListenerSeekBtnClick seekBtnClickListener;

    public TextView chapNameText; // 章节名称
    public SeekBar disableSeekBar; // 分页进度条
    public core readCore = null;
    public boolean pageMode;
    public String chapterName;
    public DecimalFormat decimalFormat;
    public Line_SeekBar lineSeekBar; // seekBar of line chart
    /**
     * When false in page mode the page totals are not final, so drag updates leave the position
     * text as it is.
     */
    public boolean dividePageFinished = true;
    public SeekProgressListener seekListener = new SeekProgressListener()
    {

        @Override
        public void onProgressChanged(View seekBar, int progress, int max)
        {

            // Drops invalid callbacks; a max of zero would also divide by zero in updatePageText.
            if (progress < 0 || max <= 0)
                return;

            if (dividePageFinished)
            {
                updatePageText(progress, max);
            }
            String chapName = null;
            if (pageMode)
            {
                chapName = readCore.getChapterNameByPageIndex(progress);
            } else
            {
                // Turns the scaled value back into a fraction, e.g. 2500 becomes 0.25.
                chapName = readCore.getChapterNameByPercent((float) progress / (float) maxProgress);
            }
            // A null name keeps the previous chapterName but blanks the label.
            if(chapName != null){
                chapterName = chapName;
                setChapName(chapName);
            }else{
                setChapName("");
            }
        }

        @Override
        public void onProgressFinished(View seekBar, int progress, int max)
        {
            progressValue = progress;
            if (changeSeekListener != null)
            {
                changeSeekListener.onSeekChanged(seekBar, progressValue);
            }
            // After the listener has acted on the jump, the name comes from the core's current
            // position rather than from the dragged value.
            String chapName = readCore.getChapterNameCur();
            if(chapName != null){
                chapterName = chapName;
                setChapName(chapName);
            }else{
                setChapName("");
            }
        }
    };

    private void updatePageText(int progress, int max)
    {
        if (currJumpText != null)
        {
            if (pageMode)
            {
                // Indexes are zero-based, so progress 4 with max 9 shows 5/10.
                currJumpText.setText((progress + 1) + "/" + (max + 1));
            } else
            {
                // E.g. progress 2500 of max 10000 gives 2500, shown as 25.00%; flooring keeps the
                // shown percent from rounding up past the real position.
                float f = (float) Math.floor((float) progress * maxProgress / max);
                currJumpText.setText(decimalFormat.format((double) f / 100) + "%");
            }
        }
    }

    private void setChapName(String name){
        if(chapNameText == null){
            return;
        }
        String finalText = name;
        // Converts only non-empty names, and only when the read config's language flag is on.
        if (!TextUtils.isEmpty(name) && ConfigMgr.getInstance().getReadConfig().mLanguage)
        {
            finalText = core.convertStrFanJian(name, 1);
        }
        chapNameText.setText(finalText);
    }

    @Override
    public void build(int style)
    {
        super.build(style);
        enableAnimation();
        ViewGroup bottom = (ViewGroup) mInflater.inflate(R.layout.pop_adjust_jump2,
                null);
        lineSeekBar = (Line_SeekBar) bottom
                .findViewById(R.id.read_jump_group_id);

        Aliquot al1 = new Aliquot(0, R.drawable.icon_schedule_triangle_pressed,
                1);
        Aliquot al2 = new Aliquot(0, R.drawable.icon_schedule_triangle_normal,
                0);

        // The pressed-triangle aliquot steps back by aliquotValue and the normal one steps
        // forward.
        al1.mAliquotValue = -aliquotValue;
        al2.mAliquotValue = aliquotValue;

        disableSeekBar = (SeekBar) bottom.findViewById(R.id.disable_skbProgress);

        lineSeekBar.bindAliquots(pageMax, pageOffset, progressValue, al1, al2, true);
        // Color 0x000000 has zero alpha, so the disabled bar shows no visible thumb.
        disableSeekBar.setThumb(new ColorDrawable(0x000000));
        disableSeekBar.setEnabled(false);
        lineSeekBar.setListenerSeek(seekListener);
        lineSeekBar.setListenerBtnSeek(seekBtnClickListener);

        resetButton = (ImageView) bottom.findViewById(R.id.read_jump_reset);
        resetButton.setOnClickListener(clickListener);

        nextChapButton = (TextView) bottom.findViewById(R.id.read_next_Chap);
        preChapButton = (TextView) bottom.findViewById(R.id.read_pre_Chap);
        currJumpText = (TextView) bottom.findViewById(R.id.read_chap_currJump);
        chapNameText = (TextView) bottom.findViewById(R.id.read_chap_Name);

        nextChapButton.setOnClickListener(clickListener);
        preChapButton.setOnClickListener(clickListener);

        preChapButton.setTag("Pre");
        nextChapButton.setTag("Next");
        resetButton.setTag("Reset");

        // Sets the first range, texts and visibility; in page mode with pagination unfinished,
        // this shows 0 on the disabled bar.
        updateProgress(0);
        addButtom(bottom);
    }

    public void updateProgress(int progress)
    {

        // Recomputes the range from the core on each call, since the page count can change as
        // pagination goes on.
        if (pageMode)
        {
            pageMax = readCore.getBookPageCount() - 1;
            progressValue = readCore.getPageIndexCur();
        } else
        {
            pageMax = maxProgress;
            progressValue = (int) (readCore.getPositionPercent() * maxProgress);
        }

        dividePageFinished = readCore.isDividePageFinished();

        if (dividePageFinished || !pageMode)
        {
            lineSeekBar.setVisibility(View.VISIBLE);
            disableSeekBar.setVisibility(View.GONE);
            // For a temporary chapter the bar and both texts are hidden instead of showing a
            // position.
            if (readCore.isTempChapterCur())
            {
                lineSeekBar.setVisibility(View.INVISIBLE);
                currJumpText.setVisibility(View.INVISIBLE);
                chapNameText.setVisibility(View.INVISIBLE);
            } else
            {
                updatePageText(progressValue,pageMax);
                lineSeekBar.setRange(pageMax, pageOffset, progressValue);// 设置最大张数 刻度
                chapterName = readCore.getChapterNameCur();

                setChapName(chapterName);

                lineSeekBar.setVisibility(View.VISIBLE);
                chapNameText.setVisibility(View.VISIBLE);

                // pageMax is -1 when page mode has zero pages, so no position text is shown.
                if (pageMax >= 0)
                {
                    currJumpText.setVisibility(View.VISIBLE);
                } else
                {
                    currJumpText.setVisibility(View.INVISIBLE);
                }
            }
        } else
        {
            lineSeekBar.setVisibility(View.GONE);
            disableSeekBar.setVisibility(View.VISIBLE);
            // The progress argument is used only here, as a pagination progress from 0 to 99.
            disableSeekBar.setMax(99);
            disableSeekBar.setProgress(progress);
            currJumpText.setVisibility(View.VISIBLE);
            currJumpText.setText(APP.getString(R.string.being_paged));
        }
    }

    public void setListenerChangeSeek(SeekChangeListener changeSeekListener)
    {
        this.changeSeekListener = changeSeekListener;
    }

    public void setListenerSeekBtnClick(ListenerSeekBtnClick seekBtnClickListener)
    {
        this.seekBtnClickListener = seekBtnClickListener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener)
    {
        this.clickListener = listener;
    }

    public void setBookData(core core, boolean pageMode, int offset, int aliquotValue)
    {
        // The formatter is needed in percent mode; updatePageText uses it without a null check, so
        // this call must come before build.
        decimalFormat = NumberFormatUtil.createFormat("0.00");
        this.readCore = core;
        this.pageMode = pageMode;

        if (pageMode)
        {
            this.pageMax = core.getBookPageCount() - 1;
            this.progressValue = readCore.getPageIndexCur();
        } else
        {
            this.pageMax = maxProgress;
            this.progressValue = (int) (core.getPositionPercent() * maxProgress);
        }

        this.dividePageFinished = readCore.isDividePageFinished();
        this.aliquotValue = aliquotValue;
        this.pageOffset = offset;
    }

    public WindowReadProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public WindowReadProgress(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

}
