package netutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Pictures of a screen's content: the whole content of a (scrolling) view, saved as a PNG under the
 * app's pictures folder.
 */
public class ScreenshotUtil {

    /** The view's whole content (a scroll view's child at full height); null for an empty view. */
    public static Bitmap capture(View view) {
        if (view == null)
            return null;
        View content = view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 1
                ? ((ViewGroup) view).getChildAt(0) : view;
        int width = content.getWidth();
        int height = content.getHeight();
        if (width <= 0 || height <= 0)
            return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        return bitmap;
    }

    /** Saves the picture as diagnose_&lt;time&gt;.png; false when there is none or it can't be written. */
    public static boolean save(Context context, Bitmap bitmap) {
        if (context == null || bitmap == null)
            return false;
        File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        if (dir == null)
            dir = new File(context.getFilesDir(), "pictures");
        if (!dir.isDirectory() && !dir.mkdirs())
            return false;
        File file = new File(dir, "diagnose_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }
}
