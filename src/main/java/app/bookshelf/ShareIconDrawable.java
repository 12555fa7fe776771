/*
 * Draws one bitmap icon, fetched from VolleyLoader by resource id, stretched into the drawable's
 * bounds. The constructor loads the share icon and sizes the bounds to that bitmap.
 */
package app.bookshelf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

public class ShareIconDrawable extends BitmapDrawable {

    public static final int SHARE_ICON_RES = R.drawable.books_management_share;
    public static final int FOCUS_ICON_RES = R.drawable.books_management_skinfont_focus;
    public static final int NUM_ICON_RES = R.drawable.books_management_num;

    public int iconRes;
    public int offsetX;
    public int offsetY;
    public Bitmap iconBitmap;
    public TextPaint textPaint;

    /**
     * These 27dp starting sizes are static and are overwritten by the share bitmap's pixel size
     * whenever an instance loads its icon.
     */
    public static int DEFAULT_WIDTH = Util.dipToPixel2(APP.getAppContext(), 27);
    public static int DEFAULT_HEIGHT = Util.dipToPixel2(APP.getAppContext(), 27);

    public ShareIconDrawable() {
        loadIcon();
    }

    public void loadIcon() {
        iconRes = SHARE_ICON_RES;
        iconBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), iconRes);
        DEFAULT_WIDTH = iconBitmap.getWidth();
        DEFAULT_HEIGHT = iconBitmap.getHeight();
        setBounds(0, 0, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }

    public void drawIcon(Canvas canvas, int res) {
        iconRes = res;
        // A new icon is fetched only if a bitmap was already loaded, and it is drawn into the
        // unchanged bounds, so a differently sized icon is scaled to fit.
        if (iconBitmap != null) {
            iconBitmap = VolleyLoader.getInstance().get(APP.getAppContext(), iconRes);
            canvas.drawBitmap(iconBitmap, null, getBounds(), null);
        }
    }
}
