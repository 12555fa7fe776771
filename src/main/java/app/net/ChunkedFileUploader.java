/*
 * Uploads a file as multipart/form-data POST bodies through HttpRequester, either whole or in
 * CHUNK_SIZE pieces. startUpload must run first: it stores the path, URL and field name, reads the
 * file size, and creates mClient with a listener that may delete the file. Each uploadChunk call
 * builds one body with buildChunk and posts it asynchronously. The caller drives the sequence
 * through the public mChunkIndex and mLastChunkSize fields, while mChunkCount advances by one for
 * each body built.
 */
package app.net;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.OnHttpEventListener;

import app.http.HttpRequestBase;

import java.io.UnsupportedEncodingException;

/**
 * 分解上传文件
 *
 */
public class ChunkedFileUploader {

    /**
     * Bytes per piece; also the multiplier for the read offset, so the third piece (mChunkCount 2)
     * is read from byte 2048.
     */
    public static final int CHUNK_SIZE = 1024;

    /**
     * BOUNDARY_END is the closing delimiter written after the data; it has to carry the same
     * boundary text as BOUNDARY, with the extra leading and trailing "--", or the server cannot
     * find the end of the part.
     */
    public static final String BOUNDARY = "---------------------------7dc3342271896";
    public static final String BOUNDARY_END = "\r\n-----------------------------7dc3342271896--\r\n";

    // 需要上传的文件
    public String mFilePath;

    // 文件大小
    public int mFileSize;

    // 已上传的块数
    public int mChunkCount;

    // 最后一块文件长度
    public int mLastChunkSize;

    // 分块数，为0时整个文件一次上传
    public int mChunkIndex;

    // 上传文件的URL
    public String mUploadUrl;

    // 字段名称
    public String mFieldName;

    // 块数据
    public byte[] mChunkBuffer;

    // HTTP工具类
    public HttpRequester mClient;

    // 上传完成是否删除文件
    public boolean mDeleteAfterUpload;

    /**
     * 设置必要参数
     *
     * @param filePath 需要上传的文件
     * @param uploadUrl 上传URL
     * @param fieldName 字段名称
     * @param deleteAfterUpload 上传完成是否删除文件
     */
    public void startUpload(String filePath, String uploadUrl, String fieldName, boolean deleteAfterUpload) {
        mUploadUrl = uploadUrl;
        mFilePath = filePath;
        mFieldName = fieldName;
        mDeleteAfterUpload = deleteAfterUpload;
        mFileSize = (int) FILE.getSize(filePath);

        mClient = new HttpRequester();
        mClient.setOnHttpEventListener(new OnHttpEventListener() {

            @Override
            public void onHttpEvent(HttpRequestBase requester, int messageCode, Object resultValue) {
                if (messageCode == 5) {
                    // On event code 5 the file is deleted only if deleteAfterUpload was requested
                    // and either the upload was unchunked (mChunkIndex 0) or mChunkIndex equals
                    // the number of bodies built.
                    if ((mChunkIndex == 0 || mChunkIndex == mChunkCount) && mDeleteAfterUpload) {
                        FILE.delete(mFilePath);
                    }
                }
            }
        });
    }

    /**
     * 构造POST分片数据
     */
    private void buildChunk() {
        // Cleared first so that any failure below leaves null, which uploadChunk takes as nothing
        // to send.
        mChunkBuffer = null;

        int padding = 0;
        StringBuilder builder = new StringBuilder();
        builder.append("--");
        builder.append(BOUNDARY);
        builder.append("\r\n");
        builder.append("Content-Disposition: form-data; name=\"" + mFieldName + "\"; filename=\"" + FILE.getName(mFilePath) + "\"\r\n");
        builder.append("Content-Type: application/octet-stream\r\n");
        builder.append("\r\n");
        byte[] prefix = null;
        try {
            prefix = builder.toString().getBytes("UTF-8");
        } catch (Exception e) {
            LOG.E("Upload", "Encoding error 1");
            return;
        }
        int chunkSize = 0;
        // mChunkCount is still the count before this piece, so count + 1 is this piece's 1-based
        // number. Example: 2500 bytes with mChunkIndex 3 and mLastChunkSize 452 gives 1024, 1024,
        // then 452 bytes read from offset 2048.
        if (mChunkIndex == 0) {
            // 未分块时上传整个文件
            chunkSize = mFileSize;
        } else {
            if (mChunkIndex == mChunkCount + 1) {
                chunkSize = mLastChunkSize;
            } else {
                chunkSize = CHUNK_SIZE;
            }
        }

        // BOUNDARY_END is ASCII, so its char length equals its UTF-8 byte length and the buffer is
        // exactly filled.
        mChunkBuffer = new byte[prefix.length + chunkSize + BOUNDARY_END.length()];
        System.arraycopy(prefix, 0, mChunkBuffer, padding, prefix.length);
        padding += prefix.length;

        // On a failed read mChunkCount is not advanced, so the next call reads the same piece
        // again.
        if (!FILE.readData(mFilePath, mChunkCount * CHUNK_SIZE, chunkSize, mChunkBuffer, padding)) {
            mChunkBuffer = null;
            return;
        }
        padding += chunkSize;

        ++mChunkCount;
        byte[] suffix = null;
        try {
            suffix = BOUNDARY_END.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            mChunkBuffer = null;
            LOG.E("Upload", "Encoding error 2");
            return;
        }
        System.arraycopy(suffix, 0, mChunkBuffer, padding, suffix.length);
    }

    /**
     * 单步上传
     *
     * 上传单独一个分片
     */
    public void uploadChunk() {
        // Startup must have run, as it creates mClient. Each call sends exactly one body; the
        // content-type header carries the boundary used inside the body.
        String url = "" + URL.decorateUrl(mUploadUrl);
        buildChunk();
        if (mChunkBuffer == null) {
            return;
        }
        mClient.addHeader("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
        mClient.postBytesAsync(url, mChunkBuffer);
    }

    /**
     * 取消上传
     */
    public void cancelUpload() {
        // Needs startUpload to have run first, since it creates mClient.
        mClient.cancel();
    }

}
