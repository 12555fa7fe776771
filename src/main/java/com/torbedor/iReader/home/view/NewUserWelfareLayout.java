/*
 * Frame that draws a star background and a dialog background behind its children and places three
 * known children relative to the dialog. onMeasure sets both drawables' bounds: the star is scaled
 * to full width at its aspect ratio, and the dialog is centred horizontally below the star's top.
 * onLayout reads the dialog bounds for the title, content and close positions, so measure must run
 * before layout and drawing.
 */
package com.torbedor.iReader.home.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torbedor.read.R;

public class NewUserWelfareLayout extends FrameLayout {

    public Drawable starBackground;
    /**
     * Its bounds are set in onMeasure and read back by onLayout.
     */
    public Drawable dialogBackground;
    //dialogDrawable的宽高
    public int dialogWidth;
    public int dialogHeight;



    public NewUserWelfareLayout(@NonNull Context context) {
        super(context);
        loadResources(context);
    }



    public NewUserWelfareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadResources(context);
    }

    public NewUserWelfareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadResources(context);
    }

    /**
     * Called by every constructor, so the drawables and sizes exist before the first measure.
     */
    private void loadResources(Context context) {
        starBackground = context.getResources().getDrawable(R.drawable.new_user_gift_star_bg);
        dialogBackground = context.getResources().getDrawable(R.drawable.new_user_gift_dialog_bg);
        dialogWidth = context.getResources().getDimensionPixelOffset(
                R.dimen.new_user_gift_dialog_drawable_width);
        dialogHeight = context.getResources().getDimensionPixelOffset(
                R.dimen.new_user_gift_dialog_drawable_height);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }



    /**
     * The star is drawn first so the dialog covers it, and children are drawn later by
     * dispatchDraw, so they appear over both.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        starBackground.draw(canvas);
        dialogBackground.draw(canvas);
    }

    /**
     * Every child is centred horizontally. The title sits 5.2% of the dialog height below the
     * dialog top, the content sits 20% below it, the close view starts at the dialog's bottom
     * edge, and any other child goes at the top. With a dialog top of 400 and height of 1000, this
     * gives 452, 600 and 1400.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);

            // Shifting right by one halves the spare width, which is negative when the child is
            // wider than this view.
            int offsetLeft = (getMeasuredWidth() - v.getMeasuredWidth()) >> 1;
            int offsetTop = 0;

            if (v.getId() == R.id.new_user_gift_dialog_title) {
                offsetTop = dialogBackground.getBounds().top + (int) (dialogHeight * 0.052f);
            } else if (v.getId() == R.id.new_user_gift_dialog_content) {
                offsetTop = dialogBackground.getBounds().top + (int) (dialogHeight * 0.2f);
            } else if (v.getId() == R.id.new_user_gift_dialog_close) {
                offsetTop = dialogBackground.getBounds().bottom;
            }

            v.layout(
                    offsetLeft,
                    offsetTop,
                    offsetLeft + v.getMeasuredWidth(),
                    offsetTop + v.getMeasuredHeight());

        }
    }

    /**
     * Width 1080 with a 750x600 star gives starBgHeight 864 and dialogTop 345, and an 800px dialog
     * gives dialogLeft 140. Multiplying before dividing keeps integer precision.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int starBgHeight = MeasureSpec.getSize(widthMeasureSpec) * starBackground.getIntrinsicHeight() / starBackground.getIntrinsicWidth();
        starBackground.setBounds(0, 0, MeasureSpec.getSize(widthMeasureSpec), starBgHeight);

        // Subtraction binds tighter than the shift, so this is half of the width minus the dialog
        // width.
        int dialogLeft = MeasureSpec.getSize(widthMeasureSpec) - dialogWidth >> 1;
        int dialogTop = (int) (starBgHeight / 2.5f);
        int dialogRight = dialogLeft + dialogWidth;
        int dialogBottom = dialogTop + dialogHeight;

        dialogBackground.setBounds(
                dialogLeft,
                dialogTop,
                dialogRight,
                dialogBottom);

        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // The content child always gets exactly 74% of the dialog's width and height, whatever
            // its layout params say.
            if (v.getId() == R.id.new_user_gift_dialog_content) {
                v.measure(
                        MeasureSpec.makeMeasureSpec(
                                (int) (dialogWidth * 0.74f), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(
                                (int) (dialogHeight * 0.74f), MeasureSpec.EXACTLY));
            } else {
                // Other children are measured against the full parent specs minus padding and
                // their margins; the cast relies on FrameLayout's params being MarginLayoutParams.
                MarginLayoutParams lp = (MarginLayoutParams) v.getLayoutParams();
                v.measure(
                        getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
                        getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));
            }
        }

        // Own size is taken from the spec sizes alone, not from the star or dialog extent.
        setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec));
    }
}
