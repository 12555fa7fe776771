package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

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

    private static final SparseArray<Bitmap> DEFAULT_COVERS = new SparseArray<>();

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

    /** Drawable resource of the default cover for a book type. */
    public static int getCoverType(int bookType) {
        return bookType == 10 || bookType == 5 ? R.drawable.cover_serial : R.drawable.cover_default_new;
    }

    /** The cover drawn for a book of the given type until its own cover is loaded; drawn once and kept. */
    public static synchronized Bitmap getDefaultCover(int type) {
        int resId = getCoverType(type);
        Bitmap cached = DEFAULT_COVERS.get(resId);
        if (isValid(cached)) {
            return cached;
        }
        Context context = AppContextHolder.getContext();
        Bitmap bitmap = Bitmap.createBitmap(DEFAULT_COVER_WIDTH, DEFAULT_COVER_HEIGHT, Bitmap.Config.ARGB_8888);
        if (context != null) {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable != null) {
                drawable.setBounds(new Rect(0, 0, DEFAULT_COVER_WIDTH, DEFAULT_COVER_HEIGHT));
                drawable.draw(new Canvas(bitmap));
            }
        }
        DEFAULT_COVERS.put(resId, bitmap);
        return bitmap;
    }

    public static Bitmap getCoverByType(int bookType) {
        return getDefaultCover(bookType);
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

    /** Upper-case file kind shown on a cover for a book type code (filebrowser.BookEntry's codes). */
    public static String getStatusText(int bookType) {
        switch (bookType) {
            case 2:
                return "CHM";
            case 4:
                return "TXT";
            case 5:
                return "UMD";
            case 6:
                return "HTML";
            case 7:
                return "RTF";
            case 8:
                return "EBK";
            case 9:
                return "PDB";
            case 10:
                return "EPUB";
            case 12:
                return "PDF";
            case 13:
                return "DOC";
            case 14:
                return "DOCX";
            case 22:
                return "MOBI";
            default:
                return "";
        }
    }

    /** Decodes the image at src and writes it to dest as a PNG; throws when src is no image. */
    public static void convertImage(String src, String dest) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(src);
        if (bitmap == null) {
            throw new IOException("not an image: " + src);
        }
        try {
            File parent = new File(dest).getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (OutputStream out = new FileOutputStream(dest)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            bitmap.recycle();
        }
    }
}
