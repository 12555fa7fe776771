/*
 * Uploads a file as a multipart/form-data POST. prepare records the path, URL, form field name and
 * delete flag, reads the file size, and creates an HttpRequester whose events are passed on to
 * listener. upload then posts a task that builds the request body (part header, file bytes read
 * from disk, closing boundary), adds the content-type header and sends the bytes asynchronously.
 * prepare must run before upload or cancel, because both use httpClient.
 */
package app.backup2;

import app.http.HttpRequestBase;
import app.net.HttpRequester;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.OnHttpEventListener;

import java.io.UnsupportedEncodingException;

public class FileUploader {
    public static final String BOUNDARY = "---------------------------7dc3342271896";
    public static final String BOUNDARY_END = "\r\n-----------------------------7dc3342271896--\r\n";
    /**
     * Each part is read from disk at offset CHUNK_SIZE * sentChunks.
     */
    public static final int CHUNK_SIZE = 1024;
    public int currentChunk;
    public boolean deleteAfterUpload;
    public String fieldName;
    public String filePath;
    public HttpRequester httpClient;
    public int lastChunkSize;
    public ResultListener listener;
    public byte[] requestBody;
    public int sentChunks;
    public int totalSize;
    public String url;

    /**
     * The part length depends on currentChunk. A value of 0 sends the whole file (totalSize),
     * sentChunks + 1 sends lastChunkSize, and any other value sends 1024 bytes. For example, with
     * currentChunk 0 and a 3000-byte file, the buffer is the header plus 3000 plus 48 bytes, and
     * the data is read from offset 0.
     */
    private void buildRequestBody() {
        this.requestBody = null;
        final byte[] bytes;
        try {
            bytes = ("--" + BOUNDARY + "\r\n" + "Content-Disposition: form-data; name=\"" + this.fieldName + "\"; filename=\"" + FILE.getName(this.filePath) + "\"\r\n" + "Content-Type: application/octet-stream\r\n" + "\r\n").getBytes("UTF-8");
        } catch (Exception ex) {
            LOG.E("Upload", "Encoding error 1");
            return;
        }
        int n2;
        if (this.currentChunk == 0) {
            n2 = this.totalSize;
        } else if (this.currentChunk == this.sentChunks + 1) {
            n2 = this.lastChunkSize;
        } else {
            n2 = 1024;
        }
        // The 48 spare bytes hold the closing boundary, which is copied in right after the data.
        this.requestBody = new byte[bytes.length + n2 + 48];
        System.arraycopy(bytes, 0, this.requestBody, 0, bytes.length);
        int n3 = 0 + bytes.length;
        // A failed read leaves requestBody null, so upload sends nothing; sentChunks advances only
        // after a successful read.
        if (FILE.readData(this.filePath, CHUNK_SIZE * this.sentChunks, n2, this.requestBody, n3)) {
            ++this.sentChunks;
            final byte[] bytes2;
            try {
                bytes2 = "\r\n-----------------------------7dc3342271896--\r\n".getBytes("UTF-8");
            } catch (UnsupportedEncodingException ex2) {
                this.requestBody = null;
                LOG.E("Upload", "Encoding error 2");
                return;
            }
            System.arraycopy(bytes2, 0, this.requestBody, n3 + n2, bytes2.length);
            return;
        }
        this.requestBody = null;
    }

    public void cancel() {
        this.httpClient.cancel();
    }

    public void prepare(String filePath, final String url, final String fieldName, final boolean deleteAfterUpload) {
        this.url = url;
        this.filePath = filePath;
        this.fieldName = fieldName;
        this.deleteAfterUpload = deleteAfterUpload;
        this.totalSize = (int) FILE.getSize(filePath);
        (this.httpClient = new HttpRequester()).setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(final HttpRequestBase httpRequestBase, final int n, final Object o) {
                if (5 == n) {
                    // On event 5, the source file is deleted if deleteAfterUpload is set and
                    // either the file went as one part (currentChunk 0) or currentChunk equals
                    // sentChunks. Every event, including 5, is then passed to the listener.
                    if ((FileUploader.this.currentChunk == 0 || FileUploader.this.currentChunk == FileUploader.this.sentChunks) && FileUploader.this.deleteAfterUpload) {
                        FILE.delete(FileUploader.this.filePath);
                    }
                }
                if (FileUploader.this.listener != null) {
                    FileUploader.this.listener.onResult(n, o);
                }
            }
        });
    }

    public void setListener(final ResultListener listener) {
        this.listener = listener;
    }

    public void upload() {
        // The body is built inside a task posted with zero delay, not during the call to upload
        // itself.
        APP.postTaskDelayed(() -> {
            String url = "";
            url += URL.decorateUrl(FileUploader.this.url);
            FileUploader.this.buildRequestBody();
            if (FileUploader.this.requestBody == null) {
                return;
            }
            // The boundary in this header must match the one written into the body, or the server
            // cannot split the parts.
            FileUploader.this.httpClient.addHeader("Content-Type", "multipart/form-data;boundary=---------------------------7dc3342271896");
            FileUploader.this.httpClient.postBytesAsync(url, FileUploader.this.requestBody);
        }, 0L);
    }
}
