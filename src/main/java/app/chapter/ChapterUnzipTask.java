/*
 * Downloads a zipped chapter archive and unpacks its entries into per-chapter files. When the base
 * download completes, setCompleted extracts the saved archive, removes its own entry from
 * ChapterTaskRegistry and asks the registry to continue the next archive. setFailed does the same,
 * minus the extraction. Each entry name is parsed as a book id, an underscore and a one-based
 * number before ".cap". The number is turned into a zero-based chapter index for
 * PATH.getChapter2Path, which gives the output file.
 */
package app.chapter;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import app.backup2.DownloadTask;
import static util.IoUtils.closeQuietly;

public final class ChapterUnzipTask extends DownloadTask {

    public static final long serialVersionUID = 7422889289257970740L;
    /**
     * Size of the copy buffer, in bytes, used for every entry.
     */
    public static final int BUFFER_SIZE = 8192;

    @Override
    public void init(String url, String path, int maxRetry, boolean enableCompress) {
        super.init(url, path, maxRetry, enableCompress);
        // Any earlier file at the save path is removed before the download starts.
        FILE.delete(path);
    }

    @Override
    public void setFailed() {
        super.setFailed();
        ChapterTaskRegistry.getInstance().unregisterTask(info.savePath);
        ChapterTaskRegistry.getInstance().runNextTask();
    }

    @Override
    public void setCompleted() {
        super.setCompleted();
        String srcFile = info.savePath;
        // Extraction runs after the base completion, so the archive is fully saved before it is
        // read.
        unzipChapters(srcFile, PATH.getExternalChapDir());
        ChapterTaskRegistry.getInstance().unregisterTask(info.savePath);
        ChapterTaskRegistry.getInstance().runNextTask();
     }

    /** Extracts each "bookId_index.cap" entry to the chapter path of that book and index. */
    public boolean unzipChapters(String srcFile, String destDirectory) {
        byte[] buffer = new byte[BUFFER_SIZE];
        // result turns false on any error, and ret turns true once an entry has been handled; both
        // must hold for a true return, so an empty archive returns false.
        boolean result = true;
        boolean ret = false;
        InputStream fis = null;
        ZipInputStream zis = null;
        try {
            File srcFileDir = new File(srcFile);
            fis = new FileInputStream(srcFileDir);
            zis = new ZipInputStream(fis);
            ZipEntry ze = zis.getNextEntry();

            while (ze != null) {
                String fileName = ze.getName();
                if (!destDirectory.endsWith("/")) {
                    destDirectory += File.separator;
                }

                String[] issu = fileName.split("_");
                // For "42_3.cap" the split gives "42" and "3.cap", the text before ".cap" is "3",
                // and the call is getChapter2Path(42, 2). A name without an underscore or ".cap",
                // or with non-numeric parts, throws, and the outer catch then returns false.
                String path = PATH.getChapter2Path(Integer.parseInt(issu[0]), Integer.parseInt(issu[1].substring(0, issu[1].indexOf(".cap")))-1);
                File chapterFile = null;
                FileOutputStream fos = null;
                try {
                    chapterFile = new File(path);
                    if (!ze.isDirectory()) {
                        // Missing parent directories and the file itself are created; an existing
                        // chapter file is overwritten by the stream below.
                        if (!chapterFile.exists()) {
                            chapterFile.getParentFile().mkdirs();
                            chapterFile.createNewFile();
                        }
                        fos = new FileOutputStream(chapterFile);
                        int len;
                        // ZipInputStream.read returns -1 at the end of the current entry, so each
                        // loop copies exactly one entry.
                        while ((len = zis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                        fos.close();
                    } else {
                        if (!chapterFile.exists()) {
                            if (!chapterFile.mkdirs()) {
                                LOG.E("LOG", "unzipFile mkDirs Fail");
                            }
                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    closeQuietly(fos);
                    if (chapterFile != null && chapterFile.exists()) {
                        chapterFile.delete();
                    }
                    result = false;
                    break;
                }

                ze = zis.getNextEntry();
                ret = true;
            }

            // The zip stream is closed before the file stream that it wraps.
            zis.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Both streams may still be open here, so each is closed quietly and the method
            // returns false.
            closeQuietly(zis);
            closeQuietly(fis);
            result = false;
        }
        return !(result == false || ret == false);
    }
}
