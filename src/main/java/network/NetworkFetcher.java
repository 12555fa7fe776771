package network;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.torbedor.iReader.cache.VUtil;

/**
 * HTTP stack of the image loader: fetches the bytes of a URL with OkHttp; a local path
 * ("/..." or "file://...") is read from disk.
 */
public class NetworkFetcher
{
    private final OkHttpClient client;

    public NetworkFetcher()
    {
        this(new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build());
    }

    public NetworkFetcher(OkHttpClient client)
    {
        this.client = client;
    }

    public byte[] fetch(String url) throws IOException
    {
        if (url == null || url.length() == 0)
        {
            throw new IOException("empty url");
        }
        if (url.startsWith("/") || url.startsWith("file://"))
        {
            File file = new File(url.startsWith("file://") ? url.substring("file://".length()) : url);
            InputStream in = new FileInputStream(file);
            try
            {
                return VUtil.readFully(in, (int) file.length());
            }
            finally
            {
                in.close();
            }
        }
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try
        {
            if (!response.isSuccessful() || response.body() == null)
            {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().bytes();
        }
        finally
        {
            response.close();
        }
    }
}
