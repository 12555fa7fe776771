/*
 * Draws its bitmap rotated by mDegrees about the centre of its intrinsic size; setRotation stores
 * the angle and invalidates so the next draw uses it, and the canvas state is restored after each
 * draw so the rotation does not leak to later drawing.
 */
package ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

public class RotatingDrawable extends BitmapDrawable {

    public float mDegrees;

    public RotatingDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setRotation(float degrees) {
        mDegrees = degrees;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.rotate(mDegrees, getIntrinsicWidth() / 2, getIntrinsicHeight() / 2);
        super.draw(canvas);
        canvas.restoreToCount(saveCount);
    }

}
