package app.http;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * File, stream and host helpers of the http layer.
 */
public class BatchDownloadListener {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean exists(String path) {
        return !isEmpty(path) && new File(path).exists();
    }

    /** Creates the file and its folders; true when it exists afterwards. */
    public static boolean createFile(String path) {
        if (isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static void clearFile(String path) {
        if (!isEmpty(path)) {
            new File(path).delete();
        }
    }

    /** The mime type of the file's extension, or a generic binary type. */
    public static String getMimeType(String path) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        String type = isEmpty(ext) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return type == null ? "application/octet-stream" : type;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static InetAddress lookupHost(String hostname) throws UnknownHostException {
        return InetAddress.getByName(hostname);
    }

    /** Reads the whole stream as UTF-8 text, trimmed, and closes it. */
    public static String readString(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8").trim();
        } finally {
            closeQuietly(is);
        }
    }
}
