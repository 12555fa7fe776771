package app.http;

import com.torbedor.net.OnHttpEventListener;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that counts the bytes read from it for the request it belongs to.
 */
public class ProgressResponseBody extends ResponseBody {
    public final ResponseBody body;
    public final OnHttpEventListener listener;
    public final HttpRequestBase request;
    public long bytesRead;
    private BufferedSource source;

    public ProgressResponseBody(ResponseBody body, OnHttpEventListener listener, HttpRequestBase request) {
        this.body = body;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (source == null) {
            source = Okio.buffer(new ForwardingSource(body.source()) {
                @Override
                public long read(Buffer sink, long byteCount) throws java.io.IOException {
                    long read = super.read(sink, byteCount);
                    if (read != -1) {
                        bytesRead += read;
                    }
                    return read;
                }
            });
        }
        return source;
    }
}
