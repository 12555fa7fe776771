/*
 * Scales a view through a fixed five-step bounce instead of a single from-to ramp. The constructor
 * records the starting scale and the raw pivot values, initialize turns those into pixel pivots,
 * and applyTransformation, called each frame, finds which fifth of the timeline the time falls in,
 * rewrites startScale and endScale for that slice and interpolates between them. Only fromX and
 * fromY shape the curve, since every slice sets its own end point.
 */
package app.classify;

import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public class BounceScaleAnimation extends ScaleAnimation {
    /**
     * startScale and endScale are scratch state shared across frames: each applyTransformation
     * call overwrites them for its slice, so values set from outside last only until the next
     * frame.
     */
    public float startScaleX;
    public float endScaleX;
    public float startScaleY;
    public float endScaleY;
    /**
     * Before initialize runs these hold the raw pivot values given to the constructor; afterwards
     * they hold pixel offsets. Both being 0 selects the pivot-free setScale call.
     */
    public float pivotX = 0.0F;
    public float pivotY = 0.0F;
    /**
     * 1 is Animation.RELATIVE_TO_SELF, so resolveSize reads pivotXValue and pivotYValue as
     * fractions of the view's own size.
     */
    public int pivotXType = 1;
    public int pivotYType = 1;
    /**
     * Copy of fromX and fromY that the first slice restarts from on every frame, because later
     * slices overwrite startScaleX and startScaleY.
     */
    private float initialScaleX;
    private float initialScaleY;
    /**
     * Unresolved pivot values, kept so initialize can recompute pivotX and pivotY whenever the
     * view size is known.
     */
    private float pivotXValue;
    private float pivotYValue;

    public void setStartScale(float startScaleX, float startScaleY) {
        this.startScaleX = startScaleX;
        this.startScaleY = startScaleY;
    }

    public void setEndScale(float endScaleX, float endScaleY) {
        this.endScaleX = endScaleX;
        this.endScaleY = endScaleY;
    }

    /**
     * 分五段弹跳：每 0.2 的进度区间内在起止缩放值之间线性插值。
     */
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {

        // Stays 1.0 when interpolatedTime is outside [0, 1), including exactly 1.0, so the final
        // frame lands on natural size.
        float sc = 1.0F;
        float ec = 1.0F;
        // Slice 1 ramps from the initial scale to 1.2. The factor 5 stretches the 0.2-wide slice
        // onto 0..1; with initial 0 and t = 0.1, 0 + 1.2 * 0.5 = 0.6.
        if ((double) interpolatedTime >= 0.0D && (double) interpolatedTime < 0.2D) {
            this.setStartScale(this.initialScaleX, this.initialScaleY);
            this.setEndScale(1.2F, 1.2F);
            sc = this.startScaleX + (this.endScaleX - this.startScaleX)
                    * interpolatedTime * 5.0F;
            ec = this.startScaleY + (this.endScaleY - this.startScaleY)
                    * interpolatedTime * 5.0F;

        } else if ((double) interpolatedTime >= 0.2D
                && (double) interpolatedTime < 0.4D) {
            // Slice 2 runs from 1.3 down to 0.8; at t = 0.3 the offset 0.1 times 5 is 0.5, giving
            // 1.3 - 0.5 * 0.5 = 1.05.
            if ((double) interpolatedTime >= 0.2D) {
                this.setStartScale(1.3F, 1.3F);
            }

            this.setEndScale(0.8F, 0.8F);
            sc = this.startScaleX + (this.endScaleX - this.startScaleX)
                    * (interpolatedTime - 0.2F) * 5.0F;
            ec = this.startScaleY + (this.endScaleY - this.startScaleY)
                    * (interpolatedTime - 0.2F) * 5.0F;

        } else if ((double) interpolatedTime >= 0.4D
                && (double) interpolatedTime < 0.6D) {
            // Slice 3 rises from 0.8 back to 1.2.
            if ((double) interpolatedTime >= 0.4D) {
                this.setStartScale(0.8F, 0.8F);
            }

            this.setEndScale(1.2F, 1.2F);
            sc = this.startScaleX + (this.endScaleX - this.startScaleX)
                    * (interpolatedTime - 0.4F) * 5.0F;
            ec = this.startScaleY + (this.endScaleY - this.startScaleY)
                    * (interpolatedTime - 0.4F) * 5.0F;

        } else if ((double) interpolatedTime >= 0.6D
                && (double) interpolatedTime < 0.8D) {
            // Slice 4 eases from 1.2 down to 0.9.
            if ((double) interpolatedTime >= 0.6D) {
                this.setStartScale(1.2F, 1.2F);
            }

            this.setEndScale(0.9F, 0.9F);
            sc = this.startScaleX + (this.endScaleX - this.startScaleX)
                    * (interpolatedTime - 0.6F) * 5.0F;
            ec = this.startScaleY + (this.endScaleY - this.startScaleY)
                    * (interpolatedTime - 0.6F) * 5.0F;

        } else if ((double) interpolatedTime >= 0.8D
                && (double) interpolatedTime < 1.0D) {
            // Slice 5 settles from 0.9 to 1.0, ending the bounce at natural size.
            if ((double) interpolatedTime >= 0.8D) {
                this.setStartScale(0.9F, 0.9F);
            }

            this.setEndScale(1.0F, 1.0F);
            sc = this.startScaleX + (this.endScaleX - this.startScaleX)
                    * (interpolatedTime - 0.8F) * 5.0F;
            ec = this.startScaleY + (this.endScaleY - this.startScaleY)
                    * (interpolatedTime - 0.8F) * 5.0F;

        }

        // A zero pivot on both axes scales about the view's top-left corner, which the pivot-free
        // overload does directly.
        if (this.pivotX == 0.0F && this.pivotY == 0.0F) {
            t.getMatrix().setScale(sc, ec);
        } else {
            t.getMatrix().setScale(sc, ec, this.pivotX, this.pivotY);
        }

    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        // The base class resolves its own state here; the override then resolves this class's
        // pivots, which applyTransformation uses in place of the base ones.
        super.initialize(width, height, parentWidth, parentHeight);
        // With type 1, resolveSize returns value times view size: pivotXValue 0.5 on a 200 px wide
        // view gives pivotX 100.
        this.pivotX = this.resolveSize(this.pivotXType, this.pivotXValue, width,
                parentWidth);
        this.pivotY = this.resolveSize(this.pivotYType, this.pivotYValue, height,
                parentHeight);
    }

    public BounceScaleAnimation(float fromX, float toX, float fromY, float toY,
                                float pivotX, float pivotY) {
        super(fromX, toX, fromY, toY, pivotX, pivotY);
        this.startScaleX = fromX;
        this.endScaleX = toX;
        this.startScaleY = fromY;
        this.endScaleY = toY;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
        // Only the from-values get a lasting copy; toX and toY go into endScaleX and endScaleY but
        // are replaced on the first frame.
        this.initialScaleX = fromX;
        this.initialScaleY = fromY;
        this.pivotXValue = pivotX;
        this.pivotYValue = pivotY;
        this.pivotXType = 1;
        this.pivotYType = 1;
    }
}
