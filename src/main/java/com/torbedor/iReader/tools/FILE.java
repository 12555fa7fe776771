package com.torbedor.iReader.tools;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import files.FileUtil;

/**
 * File helpers of the earlier screens, by path. What the program's FileUtil already does is left to it.
 */
public class FILE {

    public static boolean isExist(String path) {
        return FileUtil.isExist(path);
    }

    public static boolean isDirExist(String path) {
        return path != null && !path.isEmpty() && new File(path).isDirectory();
    }

    public static boolean delete(String path) {
        return FileUtil.delete(path);
    }

    public static void deleteFileSafe(File file) {
        if (file != null) {
            FileUtil.deleteFileSafe(file.getAbsolutePath());
        }
    }

    /** Creates the folder and its parents; true when it exists afterwards. */
    public static boolean createDir(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createEmptyFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        FileUtil.createDirWithFile(path);
        try {
            File file = new File(path);
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** "/sdcard/books/a.txt" gives "a.txt". */
    public static String getName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** "/sdcard/books/a.txt" gives "a". */
    public static String getNameNoPostfix(String path) {
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getExt(String path) {
        return FileUtil.getExt(path);
    }

    /** The file's length in bytes, 0 when it is missing. */
    public static long getSize(String path) {
        if (path == null || path.isEmpty()) {
            return 0;
        }
        return new File(path).length();
    }

    public static long getFileSize(String path) {
        return getSize(path);
    }

    public static long getLastModified(File file) {
        return file == null ? 0 : file.lastModified();
    }

    public static long getLastModified(String path) {
        return path == null ? 0 : new File(path).lastModified();
    }

    public static boolean rename(String from, String to) {
        return from != null && to != null && FileUtil.rename(from, to);
    }

    /** Copies the stream into the file at path and closes the stream. */
    public static boolean copy(InputStream in, String path) {
        if (in == null || path == null) {
            return false;
        }
        FileUtil.createDirWithFile(path);
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    public static boolean copy(String from, String to) {
        try {
            return copy(new FileInputStream(from), to);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFile(byte[] data, String path) {
        return data != null && path != null && FileUtil.INSTANCE.writeFile(data, path);
    }

    /** Copies the stream into the file, then closes the stream. */
    public static boolean writeFile(InputStream in, String path) {
        if (in == null || path == null) {
            return false;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return writeFile(out.toByteArray(), path);
        } catch (IOException e) {
            return false;
        } finally {
            close(in);
        }
    }

    public static boolean writeFile(String text, String path) {
        return text != null && writeFile(text.getBytes(StandardCharsets.UTF_8), path);
    }

    public static boolean writeStringToFile(String text, String path) {
        return writeFile(text, path);
    }

    public static String read(String path) {
        return path == null ? "" : FileUtil.INSTANCE.read(path);
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] readToByte(String path) {
        try {
            return readToByte(new FileInputStream(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** The rest of the stream, which is closed; null when it can't be read. */
    public static byte[] readToByte(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Reads length bytes from offset of the file into buffer at bufferOffset; false when the file
     * can't be read or is shorter.
     */
    public static boolean readData(String path, int offset, int length, byte[] buffer, int bufferOffset) {
        RandomAccessFile file = null;
        try {
            file = new RandomAccessFile(path, "r");
            file.seek(offset);
            file.readFully(buffer, bufferOffset, length);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(file);
        }
    }

    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /** Deletes the folder with everything in it. */
    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    public static boolean deleteDirectory(String path) {
        return path != null && deleteDirectory(new File(path));
    }

    /** Deletes what the folder holds and keeps the folder. */
    public static void deleteFilesInDirectory(String path) {
        if (path == null) {
            return;
        }
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
    }

    /** Highest version among the numerically named subfolders of dir, or -1 when there is none. */
    public static int getMaxVersion(String dir) {
        int max = -1;
        File[] children = dir == null ? null : new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                int version = parseVersion(child);
                if (version > max) {
                    max = version;
                }
            }
        }
        return max;
    }

    /** The folder of getMaxVersion ("dir/<version>/"), or "" when there is none. */
    public static String getMaxVersionDir(String dir) {
        int max = getMaxVersion(dir);
        return max < 0 ? "" : new File(dir, String.valueOf(max)).getPath() + "/";
    }

    /** The numerically named subfolders of dir below the highest version. */
    public static java.util.List<String> getVersionDirBelowMax(String dir) {
        java.util.List<String> dirs = new java.util.ArrayList<>();
        int max = getMaxVersion(dir);
        File[] children = dir == null ? null : new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                int version = parseVersion(child);
                if (version >= 0 && version < max) {
                    dirs.add(child.getPath() + "/");
                }
            }
        }
        return dirs;
    }

    private static int parseVersion(File file) {
        if (!file.isDirectory()) {
            return -1;
        }
        try {
            return Integer.parseInt(file.getName());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
