package codec;

import android.util.Base64;

/**
 * Base64 text of raw bytes, on one line (no line breaks), as request parameters carry it.
 */
public final class Base64Util {

    private Base64Util() {
    }

    /** Returns the Base64 text of the bytes, or null for null. */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** Returns the bytes of the Base64 text, or null for null. */
    public static byte[] decode(String text) {
        if (text == null) {
            return null;
        }
        return Base64.decode(text, Base64.DEFAULT);
    }
}
