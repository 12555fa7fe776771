/*
 * Draws a sign-in card that flips 180 degrees around its vertical axis, driven by an inner
 * IreaderAnimation that writes its interpolated time into animationProgress. In STATE_DEFAULT only
 * the card image is drawn. Any other state runs the 3D flip, swapping to a lucky or unlucky card
 * past the halfway point and then adding the value and voucher text. Callers set the value and
 * state, attach a listener and call startFlip; each onDraw first lets the animation advance the
 * progress.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.animation.IreaderAnimation;
import com.torbedor.read.R;

public class SignCardView extends View {

    public StaticLayout valueLayout;
    public StaticLayout voucherLayout;
    public BitmapDrawable cardDrawable;
    public BitmapDrawable spareDrawable;
    public static int animationDuration = 1000;

    public FlipAnimation flipAnimation = new FlipAnimation();
    public TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public TextPaint voucherPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public float animationProgress = 0;
    public Camera camera = new Camera();
    public Matrix matrix = new Matrix();
    public int value;
    public boolean showingBack;
    public IreaderAnimation.IreaderAnimationListener animationListener;
    public static final int FLIP_DURATION = 1000;
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_LUCKY = 1;
    public static final int STATE_UNLUCKY = 2;
    public int state;

    public SignCardView(Context context) {
        super(context);
        initView();
    }

    public SignCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        int padding = Util.dipToPixel(getContext(), 10);
        // Vertical padding is 10dp and horizontal padding 5dp, which insets the card drawable
        // inside the fixed measured size.
        setPadding(padding / 2, padding, padding / 2, padding);
        cardDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sign_card_unclick);
        valuePaint.setTextSize(Util.dipToPixel(getContext(), 25));
        voucherPaint.setTextSize(Util.dipToPixel(getContext(), 10));


    }

    public IreaderAnimation.IreaderAnimationListener getIreaderAnimationListener() {
        return animationListener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Advances the flip animation for this frame, updating animationProgress through
        // applyTransformation before it is read below.
        flipAnimation.onCallDraw(this);
        // Both text layouts are built lazily at the view's width on first draw. The value layout
        // is rebuilt after setValue clears it.
        if (voucherLayout == null) {
            voucherLayout = new StaticLayout(getResources().getString(R.string.voucher),
                    voucherPaint,
                    getWidth(),
                    Layout.Alignment.ALIGN_CENTER,
                    1, 1, true);
        }
        if (valueLayout == null) {
            valueLayout = new StaticLayout(String.valueOf(value),
                    valuePaint,
                    getWidth(),
                    Layout.Alignment.ALIGN_CENTER,
                    1, 1, true);
        }

        if (state == STATE_DEFAULT) {
            drawCard(canvas);
        } else {
            // The first half of the flip uses the z offset w/2*p, and the second half uses w/2 -
            // w/2*p. Both give w/4 at p = 0.5, so the card's depth peaks mid-flip and returns to
            // 0. For example, with a card 200 wide, z is 50 at the midpoint.
            float rotY = animationProgress * 180.0f;
            float current_z;

            if (rotY <= 90) {
                showingBack = false;
                current_z = cardDrawable.getBounds().width() / 2.0f * animationProgress;//相当于进行to的变化
            } else {
                showingBack = true;
                current_z = cardDrawable.getBounds().width() / 2.0f - cardDrawable.getBounds().width() / 2.0f * animationProgress;//相当于进行from的变化
                // Adding 180 keeps the far face readable instead of mirrored. At p = 0.75, rotY =
                // 135 + 180 = 315, which is the same as -45 degrees.
                rotY = rotY + 180;
                if (state == STATE_LUCKY) {
                    cardDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sign_card_lucky);
                } else if (state == STATE_UNLUCKY) {
                    cardDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.sign_card_unlucky);
                }
            }

            // The camera state is saved and restored around building the matrix, so each frame
            // starts from the same camera.
            camera.save();
            matrix.reset();
            camera.translate(0, 0, current_z);
            camera.rotateY(rotY);
            camera.getMatrix(matrix);
            camera.restore();

            // 以视图中心为旋转中心
            int centerX = getWidth() / 2;
            int centerY = getHeight() / 2;
            // Camera rotation pivots at the origin. Shifting by the view center before and back
            // after makes the card turn about its middle.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);

            canvas.concat(matrix);

            if (showingBack) {
                drawFront(canvas);
            } else {
                drawCard(canvas);
            }
        }
    }

    private void drawFront(Canvas canvas) {

        cardDrawable.setBounds(
                getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom()
        );
        cardDrawable.draw(canvas);
        canvas.save();
        // The value text is centered vertically. The voucher text sits just below it with a 3dp
        // gap: at height 200 with a value layout 40 tall, the value starts at 80 and the voucher
        // at 120 plus 3dp.
        int valueTop = getHeight() / 2 - valueLayout.getHeight() / 2;
        canvas.translate(0, valueTop);
        valueLayout.draw(canvas);
        canvas.restore();

        int voucherTop = getHeight() / 2 + valueLayout.getHeight() / 2+ Util.dipToPixel(getContext(),3);
        canvas.save();
        canvas.translate(0, voucherTop);
        voucherLayout.draw(canvas);
        canvas.restore();
    }

    private void drawCard(Canvas canvas) {
        cardDrawable.setBounds(
                getPaddingLeft(),
                getPaddingTop(),
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom()
        );
        cardDrawable.draw(canvas);
    }


    //FROM >>0  TO>>180
    public void startFlip() {
        // Restarts from progress 0 with a fixed 1000 ms duration and the current listener. The
        // invalidate starts the draw loop that calls onCallDraw.
        flipAnimation.reset();
        flipAnimation.setDuration(1000);
        flipAnimation.setAnimationListener(animationListener);
        flipAnimation.start();
        invalidate();
    }

    /**
     * Stores the flip progress on the given card and returns it unchanged.
     */
    public static float setFlipProgress(SignCardView cardView, float value) {
        cardView.animationProgress = value;
        return value;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Always uses the fixed card size from resources, whatever the parent's specs.
        setMeasuredDimension(
                MeasureSpec.makeMeasureSpec((int) getResources().getDimension(R.dimen.sign_card_width), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) getResources().getDimension(R.dimen.sign_card_height), MeasureSpec.EXACTLY));
    }

    public void setValue(int value) {
        // Clearing the layout makes the next onDraw build it again with the new number.
        valueLayout = null;
        this.value = value;
    }

    public void setAnimationOffset(int animationOffset) {
        flipAnimation.setStartOffset(animationOffset);
    }

    public void setIreaderAnimationListener(IreaderAnimation.IreaderAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public class FlipAnimation extends IreaderAnimation {

        public FlipAnimation() {
        }

        @Override
        public void cancel() {
            super.cancel();
            // Cancelling sets progress back to 0, so the next frame draws the card at no rotation.
            setFlipProgress(SignCardView.this, 0);
        }

        @Override
        public void applyTransformation(float interpolatedTime) {
            setFlipProgress(SignCardView.this, interpolatedTime);
        }

        @Override
        public void initialize() {
            super.initialize();
            SignCardView.this.invalidate();
        }
    }

    public void setState(int state) {
        this.state = state;
        // Only the lucky and unlucky states change the text colors. Any other value leaves the
        // paints as they were.
        if (state == STATE_LUCKY) {
            valuePaint.setColor(getResources().getColor(R.color.public_white));
            voucherPaint.setColor(getResources().getColor(R.color.public_white));
        } else if (state == STATE_UNLUCKY) {
            valuePaint.setColor(getResources().getColor(R.color.sign_unlucky_color));
            voucherPaint.setColor(getResources().getColor(R.color.sign_unlucky_color));
        }

    }
}
