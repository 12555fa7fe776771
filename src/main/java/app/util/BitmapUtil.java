package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import appcontext.AppContextHolder;
import com.torbedor.read.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap checks, the shelf's default covers and cover file conversion.
 */
public class BitmapUtil {

    /** Size the default covers are drawn at. */
    private static final int COVER_WIDTH = 150;
    private static final int COVER_HEIGHT = 200;

    private static final SparseArray<Bitmap> DEFAULT_COVERS = new SparseArray<>();

    /** True when the bitmap can't be drawn: null or recycled. */
    public static boolean isEmpty(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /** Same test as isEmpty; callers load a fresh bitmap when it is true. */
    public static boolean isValid(Bitmap bitmap) {
        return isEmpty(bitmap);
    }

    /** Same test as isEmpty. */
    public static boolean isInvalid(Bitmap bitmap) {
        return isEmpty(bitmap);
    }

    /** Drawable resource of the default cover for a book type. */
    public static int getCoverType(int bookType) {
        return bookType == 10 || bookType == 5 ? R.drawable.cover_serial : R.drawable.cover_default_new;
    }

    /** The default cover for a book type, drawn once and kept. */
    public static synchronized Bitmap getDefaultCover(int bookType) {
        int resId = getCoverType(bookType);
        Bitmap bitmap = DEFAULT_COVERS.get(resId);
        if (isEmpty(bitmap)) {
            bitmap = drawCover(resId);
            DEFAULT_COVERS.put(resId, bitmap);
        }
        return bitmap;
    }

    public static Bitmap getCoverByType(int bookType) {
        return getDefaultCover(bookType);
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

    private static Bitmap drawCover(int resId) {
        Bitmap bitmap = Bitmap.createBitmap(COVER_WIDTH, COVER_HEIGHT, Bitmap.Config.ARGB_8888);
        Drawable drawable = AppContextHolder.getContext().getResources().getDrawable(resId, null);
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, COVER_WIDTH, COVER_HEIGHT);
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
