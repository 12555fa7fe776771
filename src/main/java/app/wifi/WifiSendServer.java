package app.wifi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The small HTTP server behind "send books over Wi-Fi": a browser on the same network opens the
 * phone's address, gets an upload form, and each file it posts is saved into the target folder.
 */
public class WifiSendServer {
    public static final int DEFAULT_PORT = 10123;
    private static final int MAX_UPLOAD_BYTES = 200 * 1024 * 1024;

    public interface Listener {
        void onFileReceived(String fileName);
    }

    private static final WifiSendServer INSTANCE = new WifiSendServer();

    private ServerSocket serverSocket;
    private Thread acceptThread;
    private File targetDir;
    private Listener listener;

    public static WifiSendServer getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isRunning() {
        return serverSocket != null && !serverSocket.isClosed();
    }

    public synchronized int getPort() {
        return isRunning() ? serverSocket.getLocalPort() : -1;
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Starts serving on port (or any free port when it is taken); true when the server runs. */
    public synchronized boolean start(int port, File dir) {
        targetDir = dir;
        if (isRunning()) {
            return true;
        }
        try {
            try {
                serverSocket = new ServerSocket(port);
            } catch (IOException busy) {
                serverSocket = new ServerSocket(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            serverSocket = null;
            return false;
        }
        final ServerSocket socket = serverSocket;
        acceptThread = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    final Socket client = socket.accept();
                    new Thread(() -> {
                        try (Socket c = client) {
                            handle(c);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }, "WifiSendServer-client").start();
                } catch (IOException e) {
                    if (!socket.isClosed()) {
                        e.printStackTrace();
                    }
                }
            }
        }, "WifiSendServer");
        acceptThread.start();
        return true;
    }

    public synchronized void stop() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
        acceptThread = null;
    }

    private void handle(Socket client) throws IOException {
        InputStream in = client.getInputStream();
        String head = readHead(in);
        if (head == null) {
            return;
        }
        String requestLine = head.split("\r\n", 2)[0];
        OutputStream out = client.getOutputStream();
        if (requestLine.startsWith("POST ")) {
            int length = headerInt(head, "content-length");
            String boundary = boundaryOf(header(head, "content-type"));
            if (length <= 0 || length > MAX_UPLOAD_BYTES || boundary == null) {
                respond(out, "400 Bad Request", "Bad upload");
                return;
            }
            byte[] body = readFully(in, length);
            String saved = saveUpload(body, boundary);
            respond(out, saved == null ? "400 Bad Request" : "200 OK", saved == null ? "Nothing saved" : "Saved " + saved);
        } else {
            respond(out, "200 OK", "<form method=\"post\" enctype=\"multipart/form-data\">"
                    + "<input type=\"file\" name=\"file\"/><input type=\"submit\"/></form>");
        }
    }

    private String saveUpload(byte[] body, String boundary) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int nameStart = text.indexOf("filename=\"");
        if (nameStart < 0) {
            return null;
        }
        nameStart += "filename=\"".length();
        int nameEnd = text.indexOf('"', nameStart);
        int dataStart = text.indexOf("\r\n\r\n", nameEnd);
        int dataEnd = text.indexOf("\r\n--" + boundary, dataStart);
        if (nameEnd < 0 || dataStart < 0 || dataEnd < 0) {
            return null;
        }
        dataStart += 4;
        // Only the last path segment is kept, so a name cannot leave the target folder.
        String rawName = new String(text.substring(nameStart, nameEnd).getBytes(StandardCharsets.ISO_8859_1),
                StandardCharsets.UTF_8);
        String fileName = new File(rawName.replace('\\', '/')).getName();
        File dir = targetDir;
        if (fileName.isEmpty() || dir == null) {
            return null;
        }
        dir.mkdirs();
        try (FileOutputStream file = new FileOutputStream(new File(dir, fileName))) {
            file.write(body, dataStart, dataEnd - dataStart);
        }
        Listener l = listener;
        if (l != null) {
            l.onFileReceived(fileName);
        }
        return fileName;
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            matched = (b == '\r' || b == '\n') ? matched + 1 : 0;
            if (matched == 4) {
                return head.toString("ISO-8859-1");
            }
            if (head.size() > 64 * 1024) {
                return null;
            }
        }
        return null;
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            int n = in.read(data, read, length - read);
            if (n < 0) {
                break;
            }
            read += n;
        }
        return data;
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().toLowerCase(Locale.US).equals(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static int headerInt(String head, String name) {
        try {
            String value = header(head, name);
            return value == null ? -1 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String boundaryOf(String contentType) {
        if (contentType == null) {
            return null;
        }
        int index = contentType.indexOf("boundary=");
        return index < 0 ? null : contentType.substring(index + "boundary=".length()).replace("\"", "").trim();
    }

    private static void respond(OutputStream out, String status, String html) throws IOException {
        byte[] body = ("<html><body>" + html + "</body></html>").getBytes(StandardCharsets.UTF_8);
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
