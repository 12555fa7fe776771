package util;

import android.util.Base64;

import com.torbedor.iReader.tools.MD5;

import java.nio.charset.StandardCharsets;

/**
 * The search screens' tokens: a key derived from a text (its MD5), and a text sealed with a key
 * (XOR with the key's bytes, then URL-safe Base64 without padding or line breaks).
 */
public class CryptoUtil {

    public static String encrypt(String text) {
        return MD5.getMD5(text == null ? "" : text);
    }

    public static String encrypt(String text, String key) {
        byte[] data = (text == null ? "" : text).getBytes(StandardCharsets.UTF_8);
        byte[] k = (key == null ? "" : key).getBytes(StandardCharsets.UTF_8);
        if (k.length > 0) {
            for (int i = 0; i < data.length; i++) {
                data[i] ^= k[i % k.length];
            }
        }
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
