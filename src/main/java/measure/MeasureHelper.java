package measure;

import android.view.View.MeasureSpec;

public class MeasureHelper {
    /**
     * The size a view takes for a measure spec when it wants desiredSize: exactly the spec's size,
     * at most the spec's size, or the desired size when unspecified.
     */
    public static int measureSize(int measureSpec, int desiredSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        }
        if (mode == MeasureSpec.AT_MOST) {
            return Math.min(desiredSize, size);
        }
        return desiredSize;
    }
}
