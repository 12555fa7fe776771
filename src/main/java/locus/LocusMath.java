package locus;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class LocusMath {
    public static double getDistance(float x1, float y1, float x2, float y2) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** The angle in degrees whose tangent is opposite / adjacent. */
    public static double getDegrees(float opposite, float adjacent) {
        return Math.toDegrees(Math.atan(opposite / adjacent));
    }

    public static boolean isInCircle(float centerX, float centerY, float radius, float x, float y) {
        return getDistance(centerX, centerY, x, y) < radius;
    }

    /** The bitmap scaled by ratio in both directions. */
    public static Bitmap zoom(Bitmap bitmap, float ratio) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
