package request;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import network.OnUpdateListener;
import network.UploaderBase;

/**
 * Request queue of the image loader: a fixed pool of threads that answer each request from the
 * disk cache or else from the network (then keep it on disk). While paused, no new request starts.
 */
public class ChapterInfo
{
    /** Receives a request's bytes, or its error, on a worker thread. */
    public interface Callback
    {
        void onResult(byte[] data, Exception error);
    }

    private final UploaderBase cache;
    private final OnUpdateListener network;
    private final int threadPoolSize;
    private ExecutorService executor;
    private boolean paused;

    public ChapterInfo(UploaderBase cache, OnUpdateListener network, int threadPoolSize)
    {
        this.cache = cache;
        this.network = network;
        this.threadPoolSize = threadPoolSize;
    }

    public UploaderBase getCache()
    {
        return cache;
    }

    public synchronized void start()
    {
        stop();
        executor = Executors.newFixedThreadPool(threadPoolSize);
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                cache.initialize();
            }
        });
    }

    public synchronized void stop()
    {
        if (executor != null)
        {
            executor.shutdownNow();
            executor = null;
        }
    }

    public synchronized void pause()
    {
        paused = true;
    }

    public synchronized void resume()
    {
        paused = false;
        notifyAll();
    }

    private synchronized void waitWhilePaused() throws InterruptedException
    {
        while (paused)
        {
            wait();
        }
    }

    public synchronized Future<?> add(final String url, final String cacheKey, final Callback callback)
    {
        if (executor == null)
        {
            start();
        }
        return executor.submit(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    waitWhilePaused();
                    byte[] data = cache.get(cacheKey);
                    if (data == null)
                    {
                        data = network.performRequest(url);
                        cache.put(cacheKey, data);
                    }
                    callback.onResult(data, null);
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
                catch (Exception e)
                {
                    callback.onResult(null, e);
                }
            }
        });
    }
}
