package media;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Writes the HTTP answer heads MediaStream implementations send, and picks content types by file
 * extension.
 */
public class MediaHelper {

    public static void send404Response(OutputStream out, String url) throws IOException {
        String body = "Not found: " + url;
        write(out, "HTTP/1.1 404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: "
                + body.getBytes(StandardCharsets.UTF_8).length + "\r\nConnection: close\r\n\r\n" + body);
        out.flush();
        out.close();
    }

    public static void sendOkResponse(OutputStream out, int length, String type) throws IOException {
        write(out, "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n");
    }

    /** A 206 answer for bytes start..end-1 of a resource of total bytes. */
    public static void sendOkResponse(OutputStream out, int length, String type, int start, int end, int total)
            throws IOException {
        write(out, "HTTP/1.1 206 Partial Content\r\nContent-Type: " + type + "\r\nContent-Length: " + length
                + "\r\nContent-Range: bytes " + start + "-" + (end - 1) + "/" + total
                + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n\r\n");
    }

    public static String getContentType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        switch (ext) {
            case "mp3": return "audio/mpeg";
            case "m4a": case "aac": return "audio/aac";
            case "ogg": return "audio/ogg";
            case "wav": return "audio/wav";
            case "mp4": return "video/mp4";
            case "webm": return "video/webm";
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "gif": return "image/gif";
            case "svg": return "image/svg+xml";
            case "css": return "text/css";
            case "html": case "htm": case "xhtml": return "text/html";
            default: return "application/octet-stream";
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
