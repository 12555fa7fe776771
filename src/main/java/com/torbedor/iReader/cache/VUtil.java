/*
 * Static helpers for the image cache. They check whether a bitmap is usable and recycle it, build
 * cache keys from an MD5 hex digest or from hashCode, assemble memory-cache keys, read an exact
 * number of bytes from a stream, and gunzip byte arrays. md5 passes its digest to toHex, and
 * recycleBitmap relies on isInvalidBitmap.
 */
package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

import com.torbedor.iReader.tools.FILE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

public final class VUtil
{

    /**
     * A bitmap is invalid when it is null or already recycled, so callers must check this before
     * drawing or recycling it.
     */
    public static boolean isInvalidBitmap(Bitmap bitmap)
    {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * Checks if a Bitmap is valid, and if it is, call bitmap.recycle()
     */
    public static void recycleBitmap(Bitmap bitmap)
    {
        if (isInvalidBitmap(bitmap))
        {
            return;
        }
        bitmap.recycle();
    }

    /**
     * Returns the MD5 digest of the string as lowercase hex.
     */
    public static String md5(String str)
    {
        // A null input returns a fixed non-hex string rather than a digest, so null never reaches
        // getBytes.
        if (str == null)
        {
            return "123456789";

        }
        MessageDigest messageDigest = null;
        try
        {
            messageDigest = MessageDigest.getInstance("MD5");

        }
        catch (NoSuchAlgorithmException e)
        {

            return "";
        }

        messageDigest.update(str.getBytes());

        return VUtil.toHex(messageDigest.digest());
    }

    /**
     * Parts are separated by '_', e.g. key "cover", 100, 200 gives "cover_100_200".
     */
    public static String getMemCachKey(String key, int maxWidth, int maxHeight)
    {
        return key + "_" + maxWidth + "_" + maxHeight;
    }

    /**
     * Reads the contents of InputStream into a byte[].
     * */
    public static byte[] readFully(InputStream in, int size) throws IOException
    {
        byte[] bytes = new byte[size];
        int count = 0;
        int read;
        // read may return fewer bytes than asked for, so the loop keeps filling from offset count
        // until the array is full or the stream ends.
        while (count < bytes.length && (read = in.read(bytes, count, bytes.length - count)) != -1)
        {
            count += read;
        }
        // A short stream is an error: with size 10 and only 6 bytes available, this throws
        // "Expected 10 bytes, read 6 bytes".
        if (count != bytes.length)
        {
            throw new IOException("Expected " + bytes.length + " bytes, read " + count + " bytes");
        }
        return bytes;
    }

    public static String formatHex(byte[] data)
    {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++)
        {
            // %02x turns each byte into exactly two lowercase digits, so the result is twice
            // data.length characters long.
            sb.append(String.format("%02x", data[i]));
        }
        return sb.toString();
    }

    public static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String toHex(byte[] data)
    {
        // The output is fixed at 32 characters, so only the first 16 bytes are read; data must
        // hold at least 16 bytes, as an MD5 digest does.
        char[] chars = new char[32];
        for (int i = 0; i < chars.length; i = i + 2)
        {
            byte b = data[i / 2];
            // The mask removes sign extension: byte 0xAB widens to 0xFFFFFFAB, >>> 4 gives
            // 0x0FFFFFFA, and & 0xf gives 10, so the output is 'a' and then 'b'.
            chars[i] = HEX_DIGITS[(b >>> 0x4) & 0xf];
            chars[i + 1] = HEX_DIGITS[b & 0xf];
        }
        return new String(chars);
    }

    public static byte[] gunzip(byte[] b)
    {
        byte[] resultbytes = null;
        GZIPInputStream ungzip = null;
        try
        {
            // 得到解压流对象
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            ungzip = new GZIPInputStream(bais);

            // 读取解压缩内容
            byte[] buf = new byte[1024];
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = 0;
            // Decompresses in 1024-byte chunks until the end of the stream; any exception prints
            // its trace and leaves the result null.
            while ((len = ungzip.read(buf, 0, buf.length)) != -1)
            {
                baos.write(buf, 0, len);
            }
            resultbytes = baos.toByteArray();
            baos.flush();
            baos.close();
            ungzip.close();
            bais.close();

        }
        catch (Exception e)
        {
            e.printStackTrace();

        }
        finally
        {
            FILE.close(ungzip);
        }

        return resultbytes;
    }

    public static boolean isEmpty(String str)
    {
        return str == null || str.equals("");
    }

    public static String hashKey(String url)
    {
        String name = "generateName";
        try
        {
            // A null url throws inside the try and keeps the fixed default name; otherwise the
            // result is the decimal hashCode, which may start with '-'.
            name = String.valueOf(url.hashCode());
        }
        catch (Exception e)
        {

        }

        return name;
    }
}
