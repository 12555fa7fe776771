package net;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts one block of bytes as a multipart file part and answers the HTTP status.
 */
public class HttpUploader {

    private static final String BOUNDARY = "----UploadBoundary7d1b2";

    /**
     * Sends data as the file part named name; answers the response code, or -1 when the request
     * could not be made.
     */
    public int upload(String name, String url, byte[] data) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            String head = "--" + BOUNDARY + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + name + "\"\r\n"
                    + "Content-Type: application/octet-stream\r\n\r\n";
            String tail = "\r\n--" + BOUNDARY + "--\r\n";
            OutputStream out = conn.getOutputStream();
            out.write(head.getBytes(StandardCharsets.UTF_8));
            out.write(data);
            out.write(tail.getBytes(StandardCharsets.UTF_8));
            out.flush();
            out.close();
            return conn.getResponseCode();
        } catch (Exception e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
