package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.torbedor.read.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import appcontext.AppContextHolder;

public final class BitmapUtil {

    private static final int DEFAULT_COVER_WIDTH = 120;
    private static final int DEFAULT_COVER_HEIGHT = 160;

    private static Bitmap sDefaultCover;

    private BitmapUtil() {
    }

    /** A bitmap that can't be drawn: none, or already recycled. */
    public static boolean isInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static boolean isRecycled(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static boolean isEmpty(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static boolean isNull(Bitmap bitmap) {
        return isInvalid(bitmap);
    }

    public static boolean isValid(Bitmap bitmap) {
        return !isInvalid(bitmap);
    }

    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap decodeStream(InputStream stream, BitmapFactory.Options options) {
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The cover drawn for a book of the given type until its own cover is loaded. */
    public static synchronized Bitmap getDefaultCover(int type) {
        if (isValid(sDefaultCover)) {
            return sDefaultCover;
        }
        Context context = AppContextHolder.getContext();
        Bitmap bitmap = Bitmap.createBitmap(DEFAULT_COVER_WIDTH, DEFAULT_COVER_HEIGHT, Bitmap.Config.ARGB_8888);
        if (context != null) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.cover_default_new);
            if (drawable != null) {
                drawable.setBounds(new Rect(0, 0, DEFAULT_COVER_WIDTH, DEFAULT_COVER_HEIGHT));
                drawable.draw(new Canvas(bitmap));
            }
        }
        sDefaultCover = bitmap;
        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, 100);
    }

    /** Writes the bitmap to path as PNG (a .png path) or JPEG at the given quality. */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        if (isInvalid(bitmap) || path == null) {
            return false;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Decodes the image at srcPath scaled down to about height x width, writes it to savePath as
     * JPEG and returns savePath; "" when nothing could be decoded.
     */
    public static String scaleAndSave(Context context, String srcPath, String savePath, int height, int width)
            throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap decoded = decodeFile(srcPath, options);
        if (isInvalid(decoded)) {
            return "";
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        File file = new File(savePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            scaled.recycle();
        }
        return savePath;
    }
}
