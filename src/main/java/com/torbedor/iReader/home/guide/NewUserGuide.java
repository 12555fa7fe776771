/*
 * Full-screen overlay that walks a new user through three steps over the home tab bar. Each step
 * dims the screen, cuts a transparent hole over the area being explained, places a tip card above
 * the bar and sets an arrow drawable under the card. setRelateView must be called before the first
 * layout so the tab views and their bar are known. onLayout then rebuilds the shared maskPath and
 * card position for the current step. Each tap on the card moves to the next step through
 * nextStep, and a tap on the last step hides the overlay.
 */
package com.torbedor.iReader.home.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class NewUserGuide extends ViewGroup {
    /**
     * Holds child 0 of the group given to setRelateView, not that group itself; its children 1 to
     * 3 are taken as the tabs.
     */
    public ViewGroup tabContainer;
    /**
     * Parent of the group given to setRelateView; its top edge fixes the card's vertical place in
     * every step, and its vertical middle is the centre of the circle highlights.
     */
    public View anchorView;
    public View firstTab;
    public View guideContent;
    public View myTab;
    public View foundTab;
    public View knowButton;
    public TextView tipText;
    public Drawable arrowDrawable;
    public Paint maskPaint;
    public Path maskPath = new Path();
    /**
     * Starts at CONTENT and only moves forward in nextStep; onLayout reads it to choose which
     * layout method rebuilds the mask.
     */
    public Step step = Step.CONTENT;

    public NewUserGuide(Context context) {
        super(context);
        initViews();
    }

    /**
     * Reached from the card's click listener; it only forwards to nextStep.
     */
    public static void onContentClick(NewUserGuide newUserGuide) {
        newUserGuide.nextStep();
    }

    private void initViews() {
        this.setClickable(true);// 拦截掉所有的点击
        arrowDrawable = getResources().getDrawable(R.drawable.home_tab_guide_arrow);
        guideContent = LayoutInflater.from(getContext()).inflate(R.layout
                .home_tab_guide_content, this, false);
        addView(guideContent);
        maskPaint = new Paint();
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);

        tipText = (TextView) guideContent.findViewById(R.id.tv_guide);
        tipText.setText(R.string.home_tip_bottom);
        knowButton = guideContent.findViewById(R.id.tv_guide_know);
        // ViewGroup's default onMeasure does not measure children, so this early measure is the
        // only one the card gets. Every layout method reuses its measured size, and the height is
        // also capped at the display width.
        guideContent.measure(MeasureSpec.makeMeasureSpec(DeviceInfor.DisplayWidth(),
                MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(DeviceInfor
                .DisplayWidth(), MeasureSpec.AT_MOST));//先让content 计算出来宽高,以便于layout的时候使用
        guideContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onContentClick(NewUserGuide.this);
            }
        });
    }

    public NewUserGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Lays out the new step at once instead of waiting for onLayout, so the new hole and card show
     * on the invalidate below. From CONTENT the text changes and a circle is cut over foundTab,
     * and a tap on MY only hides the view.
     */
    private void nextStep() {
        // The layout methods only add shapes, so without this reset the previous step's hole would
        // stay cut out.
        maskPath.reset();
        //重置,重新开始绘制
        switch (step) {
            case CONTENT:
                tipText.setText(R.string.home_tip_found);
                step = Step.FOUND;
                layoutFoundStep();
                break;
            case FOUND:
                tipText.setText(R.string.home_tip_my);
                step = Step.MY;
                layoutMyStep();
                break;
            case MY:
                setVisibility(GONE);
                break;
        }

        invalidate();
    }

    /**
     * Cuts the whole anchorView rectangle out of the scrim. startY plus the card height equals
     * endY, so the card's bottom sits 34dp above the bar. For example, a 1080px-wide view with a
     * 600px card gives startX 240.
     */
    private void layoutContentStep() {
        maskPath.addRect(anchorView.getLeft(), anchorView.getTop(), anchorView.getRight(),
                anchorView.getBottom(), Path.Direction.CCW);
        int startX = (getWidth() - guideContent.getMeasuredWidth()) / 2;
        int endY = anchorView.getTop() - Util.dipToPixel(getContext(), 34);
        int startY = endY - guideContent.getMeasuredHeight();
        int bottom = startY + guideContent.getMeasuredHeight();
        guideContent.layout(startX, startY, startX + guideContent.getMeasuredWidth(), bottom);
        positionArrow(anchorView, bottom);
    }

    /**
     * The card is right-aligned 22dp from the right edge with its bottom 40dp above the bar, and
     * the arrow points at foundTab.
     */
    private void layoutFoundStep() {
        addHighlight(foundTab);
        int startX = getWidth() - guideContent.getMeasuredWidth() - Util.dipToPixel(getContext(), 22);
        int endY = anchorView.getTop() - Util.dipToPixel(getContext(), 40);
        int startY = endY - guideContent.getMeasuredHeight();
        int bottom = startY + guideContent.getMeasuredHeight();
        guideContent.layout(startX, startY, startX + guideContent.getMeasuredWidth(), bottom);
        positionArrow(foundTab, bottom);
    }

    /**
     * Same as the FOUND step but with a 16dp right margin, and the hole and arrow go on myTab.
     */
    private void layoutMyStep() {
        addHighlight(myTab);
        int startX = getWidth() - guideContent.getMeasuredWidth() -  Util.dipToPixel(getContext(), 16);
        int endY = anchorView.getTop() - Util.dipToPixel(getContext(), 40);
        int startY = endY - guideContent.getMeasuredHeight();
        int bottom = startY + guideContent.getMeasuredHeight();
        guideContent.layout(startX, startY, startX + guideContent.getMeasuredWidth(), bottom);
        positionArrow(myTab, bottom);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The scrim and the hole are drawn into an offscreen layer so that CLEAR erases only scrim
        // pixels, which shows the bar underneath. The arrow and children are drawn after the
        // restore, so they sit above the scrim and are never erased.
        int layer = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), 255, Canvas.ALL_SAVE_FLAG);
        // 画背景相关的
        canvas.drawColor(Color.parseColor("#99000000"));

        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(maskPath, maskPaint);
        canvas.restoreToCount(layer);

        arrowDrawable.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Until the tab container has been laid out, tab positions and sizes are zero, so the step
        // layout is skipped; requestRelayout can start another pass later.
        if (tabContainer.getWidth() == 0) {
            return;
        }
        maskPath.reset();
        switch (step) {
            case CONTENT:
                layoutContentStep();
                break;
            case FOUND:
                layoutFoundStep();
                break;

            case MY:
                layoutMyStep();
                break;
        }


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * Expects child 0 of the given group to be a ViewGroup whose children 1, 2 and 3 are the
     * first, found and my tabs. If child 0 is not a ViewGroup, the cast throws.
     */
    public void setRelateView(ViewGroup tabContainer) {
        this.tabContainer = (ViewGroup) tabContainer.getChildAt(0);
        anchorView = (View) tabContainer.getParent();
        firstTab = this.tabContainer.getChildAt(1);
        foundTab = this.tabContainer.getChildAt(2);
        myTab = this.tabContainer.getChildAt(3);
    }

    public void requestRelayout() {
        requestLayout();
    }

    /**
     * Circle centred on the tab horizontally and on anchorView vertically, with a radius of 2/7 of
     * the tab width. A 270px tab at left 540 gives centre x 675 and radius 77.
     */
    private void addHighlight(View relateTab) {
        maskPath.addCircle(relateTab.getLeft() + relateTab.getWidth() / 2,                anchorView
                .getTop() + anchorView.getHeight() / 2, relateTab.getWidth() * 2 / 7, Path
                .Direction.CCW);
    }

    /**
     * Centres the arrow on the tab with its top at the card's bottom. A 270px tab at left 540 and
     * a 40px-wide arrow give startX 655.
     */
    private void positionArrow(View relateTab, int endY) {
        int startX = relateTab.getLeft() + relateTab.getWidth() / 2 - arrowDrawable
                .getIntrinsicWidth() / 2;
        arrowDrawable = getResources().getDrawable(R.drawable.home_tab_guide_arrow);
        arrowDrawable.setBounds(startX, endY, startX + arrowDrawable.getIntrinsicWidth(),
                endY + arrowDrawable.getIntrinsicHeight());
    }

    /**
     * Declared in the order nextStep walks through them.
     */
    public enum Step {
        CONTENT, FOUND, MY
    }
}
