package network;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.torbedor.iReader.cache.VUtil;

/**
 * Disk cache of the image loader: one file per key (md5 of the key) under the root folder.
 */
public class UploaderBase
{
    private final File root;

    public UploaderBase(File root)
    {
        this.root = root;
    }

    public synchronized void initialize()
    {
        if (!root.exists())
        {
            root.mkdirs();
        }
    }

    public File getFileForKey(String key)
    {
        return new File(root, VUtil.md5(key));
    }

    public synchronized boolean contains(String key)
    {
        return key != null && getFileForKey(key).exists();
    }

    public synchronized byte[] get(String key)
    {
        if (key == null)
        {
            return null;
        }
        File file = getFileForKey(key);
        if (!file.exists())
        {
            return null;
        }
        try
        {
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
        catch (IOException e)
        {
            file.delete();
            return null;
        }
    }

    public synchronized void put(String key, byte[] data)
    {
        if (key == null || data == null)
        {
            return;
        }
        initialize();
        File file = getFileForKey(key);
        try
        {
            OutputStream out = new FileOutputStream(file);
            try
            {
                out.write(data);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            file.delete();
        }
    }

    public synchronized void remove(String key)
    {
        if (key != null)
        {
            getFileForKey(key).delete();
        }
    }

    public synchronized void clear()
    {
        File[] files = root.listFiles();
        if (files != null)
        {
            for (File file : files)
            {
                file.delete();
            }
        }
    }
}
