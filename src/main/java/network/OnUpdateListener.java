package network;

import java.io.IOException;

/**
 * Network of the image loader: performs a request through its HTTP stack, trying once more
 * when the first attempt fails.
 */
public class OnUpdateListener
{
    private static final int ATTEMPTS = 2;

    private final NetworkFetcher stack;

    public OnUpdateListener(NetworkFetcher stack)
    {
        this.stack = stack;
    }

    public byte[] performRequest(String url) throws IOException
    {
        IOException last = null;
        for (int i = 0; i < ATTEMPTS; i++)
        {
            try
            {
                return stack.fetch(url);
            }
            catch (IOException e)
            {
                last = e;
            }
        }
        throw last;
    }
}
