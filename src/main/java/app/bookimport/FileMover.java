package app.bookimport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies, moves and deletes files and clears directories. A directory clear stops between files
 * once setCanceled(true) is called.
 */
public class FileMover {
    public volatile boolean canceled;

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    /** Copies from to to (creating to's folder); false if from is missing or the copy fails. */
    public boolean copyFile(File from, File to) {
        if (from == null || to == null || !from.isFile()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            to.delete();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /** A missing file counts as deleted. */
    public boolean deleteFile(File file) {
        return file == null || !file.exists() || file.delete();
    }

    /** Renames from to to; where a rename is not possible, copies and then deletes from. */
    public boolean move(File from, File to) {
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        if (to.exists()) {
            to.delete();
        }
        if (from.renameTo(to)) {
            return true;
        }
        return copyFile(from, to) && from.delete();
    }

    /** Deletes everything below dir; the directory itself too when deleteSelf is set. */
    public void clearDirectory(String dir, boolean deleteSelf) {
        if (dir == null) {
            return;
        }
        clearDirectory(new File(dir), deleteSelf);
    }

    private void clearDirectory(File dir, boolean deleteSelf) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (canceled) {
                    return;
                }
                if (child.isDirectory()) {
                    clearDirectory(child, true);
                } else {
                    child.delete();
                }
            }
        }
        if (deleteSelf && !canceled) {
            dir.delete();
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }
}
