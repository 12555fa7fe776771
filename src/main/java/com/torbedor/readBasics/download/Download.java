package com.torbedor.readBasics.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads one URL to a file on a background thread (GET, or POST with form parameters), through
 * a temporary file when asked; subclasses hear the end through onFinish or onError.
 */
public class Download
{
    private static OkHttpClient client;

    protected String url;
    protected String filePath;
    protected int fileSize;
    protected boolean useTempFile;
    protected boolean usePost;
    protected HashMap<String, String> headers;
    protected Map<String, String> params;
    protected volatile boolean canceled;
    private volatile Call call;

    private static synchronized OkHttpClient client()
    {
        if (client == null)
        {
            client = new OkHttpClient();
        }
        return client;
    }

    public void init(String url, String filePath, int fileSize, boolean useTempFile)
    {
        this.url = url;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.useTempFile = useTempFile;
    }

    public void setHttpRequestParams(boolean usePost, HashMap<String, String> headers, Map<String, String> params)
    {
        this.usePost = usePost;
        this.headers = headers;
        this.params = params;
    }

    public void start()
    {
        canceled = false;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    download();
                    if (!canceled)
                    {
                        onFinish();
                    }
                }
                catch (Exception e)
                {
                    if (!canceled)
                    {
                        onError(e);
                    }
                }
            }
        }, "Download").start();
    }

    public void cancel()
    {
        canceled = true;
        Call current = call;
        if (current != null)
        {
            current.cancel();
        }
    }

    private void download() throws IOException
    {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null)
        {
            for (Map.Entry<String, String> header : headers.entrySet())
            {
                if (header.getKey() != null && header.getValue() != null)
                {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        if (usePost)
        {
            FormBody.Builder form = new FormBody.Builder();
            if (params != null)
            {
                for (Map.Entry<String, String> param : params.entrySet())
                {
                    if (param.getKey() != null && param.getValue() != null)
                    {
                        form.add(param.getKey(), param.getValue());
                    }
                }
            }
            builder.post(form.build());
        }
        call = client().newCall(builder.build());
        Response response = call.execute();
        try
        {
            if (!response.isSuccessful() || response.body() == null)
            {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            File target = new File(filePath);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists())
            {
                parent.mkdirs();
            }
            File out = useTempFile ? new File(filePath + ".tmp") : target;
            InputStream in = response.body().byteStream();
            OutputStream os = new FileOutputStream(out);
            try
            {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                {
                    if (canceled)
                    {
                        throw new IOException("canceled");
                    }
                    os.write(buffer, 0, n);
                }
            }
            finally
            {
                os.close();
            }
            if (useTempFile && (target.exists() && !target.delete() || !out.renameTo(target)))
            {
                throw new IOException("cannot move " + out + " to " + target);
            }
        }
        finally
        {
            response.close();
            call = null;
        }
    }

    protected void onFinish()
    {
    }

    protected void onError(Exception e)
    {
    }
}
