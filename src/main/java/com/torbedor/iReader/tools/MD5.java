/*
 * Computes MD5 digests of strings, byte arrays and files and converts between bytes and hex text.
 * Digests come back either as raw bytes (getMD5Bytes, md5(File)) or as lowercase hex: getString
 * formats each byte with %02x, while md5(String) uses the uppercase bytesToHex table and then
 * lowercases, so both give the same 32 characters. The variants differ in what they return on
 * failure: an empty string, null, or null after a printed stack trace.
 */
package com.torbedor.iReader.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * 字节数组转换成16进制字符串
     *
     * @param bytes byte[]
     * @return String
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder s = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking before the shift stops negative bytes from sign-extending into a bad index:
            // byte -1 gives (0xff & 0xf0) >>> 4 = 15 and 0x0f = 15, so "FF".
            s.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]);
            s.append(HEX_DIGITS[(bytes[i] & 0x0f)]);
        }
        return s.toString();
    }

    /**
     * 16进制表示的字符串转换为字节数组
     *
     * @param s 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] getByte(String s) {
        // 创建一个以指定值为内容的字符串缓冲区
        StringBuffer buff = new StringBuffer(s);
        // byte数组被用来盛放字节
        byte[] b = new byte[buff.length() / 2];
        // Reads two hex characters per output byte, e.g. "ff" becomes BigInteger 255 and byteValue
        // -1. An empty string yields an empty array; an odd length makes the last substring run
        // past the end and throw.
        int j = 0;
        // 每次循环读取两个字符，直至读完
        for (int i = 0; i < buff.length(); ) {
            int p = i + 2;
            String l = buff.substring(i, p);
            BigInteger bi = new BigInteger(l, 16);
            // 将BigInteger的数值用byte数组表示
            b[j] = bi.byteValue();
            i = p;
            j++;
        }
        return b;
    }

    /**
     * 将字符串转成MD5值
     *
     * @param src String
     * @return String
     */
    public static String getMD5(String src) {
        if (src == null)
            return "";
        MessageDigest mdSrc = null;
        try {
            mdSrc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        // getBytes uses the platform default charset, so the digest of non-ASCII text depends on
        // that charset.
        mdSrc.update(src.getBytes());
        byte[] md5_src = mdSrc.digest();
        return getString(md5_src);
    }

    /**
     * 字符串转MD5，返回为byte[]
     *
     * @param src String
     * @return byte[]
     */
    public static byte[] getMD5Bytes(String src) {
        if (src == null) {
            return null;
        }
        MessageDigest mdSrc = null;
        try {
            mdSrc = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
        mdSrc.update(src.getBytes());
        return mdSrc.digest();
    }

    public static String getString(byte[] md5_src) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < md5_src.length; i++) {
            // %02x on a Byte prints its unsigned value in two lowercase digits, e.g. -1 becomes
            // "ff" and 10 becomes "0a".
            sb.append(String.format("%02x", md5_src[i]));
        }
        return sb.toString();
    }

    // byte[]转md5
    public static String getMD5(byte[] data) {
        // Unlike getMD5(String), null input yields null here, while a missing algorithm still
        // yields an empty string.
        if (data == null) {
            return null;
        }
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
        md.update(data);
        byte[] md5_src = md.digest();
        return getString(md5_src);

    }

    /**
     * 将文件转成MD5值
     *
     * @param file File
     * @return byte[]
     */
    public static byte[] md5(File file) {
        byte[] digest = null;
        FileInputStream fis = null;
        try {
            // 拿到一个MD5转换器（同样，这里可以换成SHA1）
            MessageDigest cipher = MessageDigest.getInstance("md5");

            // 使用 FileInputStream 读取文件
            fis = new FileInputStream(file);

            // read the file and update the hash calculation
            byte[] buffer = new byte[1024];
            int len;
            // Feeds the file in 1024-byte chunks until read returns -1; any failure leaves digest
            // null, so callers get null rather than an exception, and the stream is closed in
            // every case.
            while ((len = fis.read(buffer)) > -1) {
                cipher.update(buffer, 0, len);
            }
            digest = cipher.digest();
        } catch (NoSuchAlgorithmException t) {
            t.printStackTrace();

        } catch (FileNotFoundException f) {
            f.printStackTrace();
        } catch (IOException i) {
            i.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                fis = null;
            }
        }
        return digest;
    }

    /**
     * 将字符串转成MD5值
     *
     * @param string String
     * @return String
     */
    public static String md5(String string) {
        byte[] hash;
        try {
            // A null string throws here and is caught below, so the result is an empty string
            // after the stack trace is printed.
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
            return bytesToHex(hash).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
