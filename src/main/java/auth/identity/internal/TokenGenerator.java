/*
 * Makes random tokens: 16 bytes from SecureRandom, encoded as URL-safe Base64 without padding or
 * line breaks. The result has 22 characters, since 128 bits need ceil(128/6) = 22 Base64
 * characters.
 */
package auth.identity.internal;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Random;

public final class TokenGenerator {
    public static final Random random = new SecureRandom();

    public static String generateToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        // URL_SAFE | NO_WRAP | NO_PADDING
        return Base64.encodeToString(bytes, 11);
    }
}
