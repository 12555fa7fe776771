/*
 * Packages recent log files into a zip, encrypts it and posts it over HTTP. upload first asks the
 * writer thread to flush pending messages. It then lists the non-empty readable files in the log
 * directory, sorts them by numeric name and keeps the newest two. These are zipped into one
 * LogData entry followed by a MetaData entry, and the zip is encrypted to a cache file that is
 * uploaded. Both temporary files are deleted in the finally block whatever the outcome.
 */
package app.monitor;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import net.HttpUploader;
import util.UrlChecker;
import app.stats.CipherUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUploader {

    public static final String TAG = "MonitorUploader";
    public static final String CHARSET = "utf-8";
    public static final String TEMP_ZIP_NAME = "mtmp.zip";
    public static final String ENC_ZIP_NAME = "menc.zip";
    public static final String LOG_DATA_ENTRY = "LogData";
    public static final String META_DATA_ENTRY = "MetaData";

    public static final int MAX_UPLOAD_FILES = 2;

    public String metaData;
    public LogWriterThread logWriter;

    /**
     * The writer is fetched once here and reused by every upload call.
     */
    public LogUploader() {
        logWriter = IreaderApplication.getInstance().getMonitorThread();
    }

    public void upload(String metaData) {
        this.metaData = metaData;
        String zipPath = PATH.getPrivateTmpDir() + TEMP_ZIP_NAME;
        String encPath = PATH.getCacheDir() + ENC_ZIP_NAME;

        try {
            // Flushing before listing lets queued messages reach disk so they are included;
            // requestFlush returns after about five seconds at most, even if the writer has not
            // finished.
            logWriter.requestFlush();
            List<File> logFiles = listLogFiles();
            if (logFiles.isEmpty()) {
                return;
            }

            //按文件名排序(从小到大)
            Collections.sort(logFiles, new Comparator<File>() {

                @Override
                public int compare(File a, File b) {
                    int result = 0;
                    int numA = 0, numB = 0;

                    try {
                        // Numeric comparison: files "3" and "10" give 3 - 10 = -7, so "3" sorts
                        // before "10", unlike string order.
                        numA = Integer.parseInt(a.getName());
                        numB = Integer.parseInt(b.getName());
                    } catch(Exception e) {
                    }

                    if (! a.equals(b)) {
                        result = numA - numB;
                    }
                    return result;
                }
            });

            int count = logFiles.size();
            //上传最后的MAX_UPLOAD_FILES个文件
            logFiles = logFiles.subList(count - (count > MAX_UPLOAD_FILES ? MAX_UPLOAD_FILES : count), count);

            // Each step runs only if the one before it reported success; a failed zip or
            // encryption skips the upload without logging.
            if (zipFiles(logFiles, zipPath)) {
                if (encryptFile(zipPath, encPath)) {
                    uploadFile(encPath);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The early return for an empty list also passes through here, so cleanup runs in
            // every case.
            logWriter.onFlushed();  
            FILE.delete(zipPath);
            FILE.delete(encPath);
        }
    }

    private List<File> listLogFiles() {
        String logDir = PATH.getMtDir();

        File dir = new File(logDir);
        if (! dir.exists()) {
            return new ArrayList<File>();
        }

        final List<File> logFiles = new ArrayList<File>();
        // The filter fills logFiles as a side effect; the array that listFiles returns is ignored.
        dir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                if (null == file) {
                    return false;
                }

                // Zero-length files, such as one the writer has just created, are excluded.
                if (file.length() <= 0) {
                    return false;
                }

                String name = file.getName();
                if (name.endsWith("") && file.canRead()) {
                    logFiles.add(file);
                    return true;
                }

                return false;
            }
        });

        return logFiles;
    }

    private boolean zipFiles(List<File> files, String zipPath) {
        int length;

        final int BUFFER_SIZE = 1024 * 4;
        byte[] buffer = new byte[BUFFER_SIZE];

        ZipOutputStream zipOut = null;
        BufferedInputStream bin = null;

        try {
            zipOut = new ZipOutputStream(new FileOutputStream(zipPath));

            // All log files are concatenated into the single LogData entry in sorted order, oldest
            // first, so file boundaries are not kept inside the archive.
            zipOut.putNextEntry(new ZipEntry(LOG_DATA_ENTRY));
            for(File file : files) {
                LOG.E("LOG", "Write File:" + file.getAbsolutePath());
                // Closes the previous file's stream before the next one opens, so at most one
                // input stream is open at a time.
                FILE.close(bin);
                bin = new BufferedInputStream(new FileInputStream(file), BUFFER_SIZE);
                while((length = bin.read(buffer)) != -1) {
                    zipOut.write(buffer, 0, length);
                }
                zipOut.flush();
            }

            zipOut.putNextEntry(new ZipEntry(META_DATA_ENTRY));
            zipOut.write(metaData.getBytes(CHARSET));
            zipOut.flush();
            zipOut.closeEntry();
        } catch (Exception e) {                        
            // Any I/O or encoding failure reports false; the finally block still closes both
            // streams.
            return false;
        } finally {
            FILE.close(zipOut);
            FILE.close(bin);
        }

        return true;
    }

    private boolean encryptFile(String zipPath, String encPath) {
        // Returns CipherUtil's success flag, which decides whether uploadFile runs.
        return CipherUtil.encryptFile(CipherUtil.createKey("ENCRYPTION_KEY"), zipPath, encPath);
    }

    private void uploadFile(String encPath) {
        String url = "http://upload.example/log-agent/log";

        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream bout = null;
        try {
            File encFile = new File(encPath);
            if (! encFile.exists()) {
                return;
            }

            int length;
            byte[] buffer = new byte[1024 * 4];
            // The whole encrypted file is read into memory before sending, so its size is limited
            // by the heap.
            bout = new ByteArrayOutputStream();
            bufferedInputStream = new BufferedInputStream(new FileInputStream(encFile));
            while((length = bufferedInputStream.read(buffer, 0, buffer.length)) > 0) {
                bout.write(buffer, 0, length);
            }

            int len = bout.size();
            if (len <= 0) {
                LOG.E(TAG, "Upload empty data!");
                return;
            }

            if (UrlChecker.isInvalid(url)) {
                LOG.E(TAG, "Upload url error!");
                return;
            }

            byte[] fileData = bout.toByteArray();
            HttpUploader httpUploader = new HttpUploader();
            // Only HTTP 200 counts as success. Either outcome is only logged, with no retry, and
            // upload deletes the files afterwards.
            int code = httpUploader.upload("android.ireader.user.feedback", url, fileData);
            if (code == 200) {
                LOG.E(TAG, "Upload success!");
            } else {
                LOG.E(TAG, "Upload fail!");
            }
            bout.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
