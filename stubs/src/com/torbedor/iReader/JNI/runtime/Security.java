// Stand-in for the earlier engine's native request-sign hash, which no registry serves.
package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.tools.MD5;

/**
 * Signs request parameters. The earlier app computed this hash in its native engine; this plain
 * stand-in gives the MD5 hex of the text, so a request still carries a sign field.
 */
public final class Security {

    private Security() {
    }

    /** The hash of the sorted parameter string a request signs. */
    public static String hash(String text) {
        return MD5.getMD5(text);
    }
}
