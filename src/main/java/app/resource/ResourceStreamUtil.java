package app.resource;

import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Writes the HTTP response heads (and the short bodies) of the book resource server.
 */
public class ResourceStreamUtil {

    public static String getMimeType(String path) {
        String ext = null;
        if (path != null) {
            int dot = path.lastIndexOf('.');
            if (dot >= 0 && dot < path.length() - 1) {
                ext = path.substring(dot + 1).toLowerCase(Locale.ROOT);
            }
        }
        if (ext == null) {
            return "application/octet-stream";
        }
        if (ext.equals("htm") || ext.equals("html") || ext.equals("xhtml")) {
            return "text/html";
        }
        if (ext.equals("js")) {
            return "application/x-javascript";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return type == null ? "application/octet-stream" : type;
    }

    public static void writeHeader(OutputStream os, long length, String type) throws IOException {
        writeBytes(os, ("HTTP/1.1 200 OK\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + length + "\r\n"
                + "Accept-Ranges: bytes\r\n"
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    }

    /** The head of a range answer: count bytes from from to end (exclusive) of a total of size. */
    public static void writePartialHeader(OutputStream os, int count, String type, int from, int end, int size)
            throws IOException {
        writeBytes(os, ("HTTP/1.1 206 Partial Content\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + count + "\r\n"
                + "Content-Range: bytes " + from + "-" + (end - 1) + "/" + size + "\r\n"
                + "Accept-Ranges: bytes\r\n"
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
    }

    public static void writeEmptyResponse(OutputStream os, String res) throws IOException {
        writeHeader(os, 0, getMimeType(res));
        os.flush();
    }

    public static void writeNotFound(OutputStream os, String path) throws IOException {
        byte[] body = ("Not Found: " + path).getBytes(StandardCharsets.UTF_8);
        writeBytes(os, ("HTTP/1.1 404 Not Found\r\n"
                + "Content-Type: text/plain\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + "Connection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        writeBytes(os, body);
        os.flush();
    }

    public static void writeBytes(OutputStream os, byte[] data) throws IOException {
        os.write(data, 0, data.length);
    }
}
