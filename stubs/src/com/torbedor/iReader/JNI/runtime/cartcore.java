// Stand-in for the earlier engine's native comic-file reader (cartcore), which no registry serves.
package com.torbedor.iReader.JNI.runtime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * An open comic chapter file. The earlier app decoded chapter headers in its native engine; this
 * plain stand-in hands back the header file's bytes as they are.
 */
public class cartcore {

    public final String path;
    private boolean closed;

    public cartcore(String path) {
        this.path = path;
    }

    /** The bytes of the header file at path. */
    public static byte[] decodeHeader(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    public boolean isClosed() {
        return closed;
    }

    public void closeCart() {
        closed = true;
    }
}
