/*
 * Background consumer that drains the shared message queue and appends the log text to numbered
 * files in the log directory. run keeps collecting a batch of messages, encodes it as UTF-8 and
 * writes it through the stream chosen by openLogStream. That method starts a new file once the
 * newest reaches 200 KB and deletes the oldest when the newest is over 200 KB and at least five
 * files exist. requestFlush and writeBytes coordinate through two volatile flags and lock, so a
 * caller can wait until the queued messages have been written.
 */
package app.monitor;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;

public class LogWriterThread extends Thread {

    public static final int MAX_FILE_SIZE = 200 * 1024;
    public static final int MAX_FILE_COUNT = 5;

    public static final int MAX_PENDING = 10000;

    public static final int MAX_BATCH = 50;

    public boolean stopped;

    /**
     * Stream to the file at currentPath; it stays open across batches and is replaced when
     * openLogStream picks another path.
     */
    public OutputStream out;

    public LogMessage current;

    public StringBuilder batch = new StringBuilder();

    public String currentPath;

    public final Object lock = new Object();

    /**
     * Set by a caller of requestFlush; takeBatch clears it and sets flushing once it has drained
     * the queue.
     */
    public volatile boolean flushRequested;

    public volatile boolean flushing;

    public LogWriterThread() {
        setName("Thread_Monitor");
    }

    // Wakes the writer with an empty message and waits until the pending messages are written
    public void requestFlush() {
        flushRequested = true;
        try {
            // The empty message wakes a writer blocked in dequeue; takeBatch skips it because its
            // text is null.
            MessageQueue2.getInstance().enqueue(new LogMessage(1, null));
            synchronized(lock) {
                // If the writer has already finished, both flags are false and the caller returns
                // at once; otherwise wait ends on notify or after 5000 ms.
                if (flushRequested || flushing) {
                    lock.wait(5000);
                }
            }
        } catch (Exception e) {
        }
    }


    @Override
    public void run() {

        String content;
        while (!stopped) {

            content = takeBatch();

            // An empty batch still goes through writeBytes, so a pending flush is acknowledged
            // even when there was nothing to write.
            if (TextUtils.isEmpty(content)) {
                writeBytes(null, null);
                continue;
            }

            byte[] bytes;
            try {
                bytes = content.getBytes("utf-8");
                OutputStream os = openLogStream();
                writeBytes(new LogStreamWriter(os), bytes);
            } catch (Exception e) {
            }
        }
    }

    private void writeBytes(OutputStream out, byte[] bytes) {
        if (null != out && null != bytes) {
            try {
                out.write(bytes);
                out.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Notification comes after the write and flush, so a waiting caller resumes only once the
        // data has reached the stream.
        if (flushing) {
            synchronized(lock) {
                flushing = false;
                lock.notify();
            }
        }
    }

    private String takeBatch() {
        int count = 0;
        batch.delete(0, batch.length());
        try {
            do {
                if (stopped) {
                    break;
                }

                // Checked before each dequeue, so an ordinary batch holds at most 50 messages; the
                // flush path below can add more.
                if (count >= MAX_BATCH) {
                    break;
                }

                // take blocks until a message arrives, so the writer sleeps while the queue is
                // idle.
                current = MessageQueue2.getInstance().dequeue();
                if (current != null && !TextUtils.isEmpty(current.text)) {
                    batch.append(current.text);
                    batch.append("\r\n");
                    ++count;
                }

                // For a flush, everything still queued is drained without blocking and appended,
                // and the batch ends early; flushing stays true until writeBytes runs after the
                // write.
                if (flushRequested) {
                    flushing = true;
                    flushRequested = false;
                    LinkedList<LogMessage> messages = new LinkedList<LogMessage>();
                    MessageQueue2.getInstance().drainTo(messages);
                    for (LogMessage msg : messages) {
                        if (msg != null && !TextUtils.isEmpty(msg.text)) {
                            batch.append(msg.text);
                            batch.append("\r\n");
                        }
                    }
                    break;
                }
            } while (true);
        } catch (Exception e) {
        }

        return batch.toString();
    }

    /**
     * Only files whose names parse as integers are counted. For files "3", "4" and "7" this gives
     * count 3, minIndex 3 and maxIndex 7, with newestPath being logDir + "7". Paths are built by
     * plain concatenation, so logDir must end with a separator.
     */
    private LogFileInfo scanLogFiles(String logDir) {
        int i;

        File dir = new File(logDir);
        LogFileInfo info = new LogFileInfo();
        if (!dir.exists() || !dir.isDirectory()) {
            return info;
        }

        File[] files = dir.listFiles(new FileFilter() {

            @Override
            public boolean accept(File file) {
                return file.isFile();
            }
        });

        if (files != null) {
            for (i = 0; i < files.length; ++i) {
                try {
                    String name = files[i].getName();

                    int index = Integer.parseInt(name);

                    ++info.count;

                    if (index > info.maxIndex) {
                        info.maxIndex = index;
                        info.newestPath = logDir + name;
                    }

                    // A minIndex of -1 means no numbered file has been seen yet.
                    if (index < info.minIndex || info.minIndex == -1) {
                        info.minIndex = index;
                        info.oldestPath = logDir + name;
                    }
                } catch (Exception e) {
                }
            }
        }
        return info;
    }

    private OutputStream openLogStream() {

        String logDir = PATH.getMtDir();

        LogFileInfo info = scanLogFiles(logDir);

        int size = (int) FILE.getSize(info.newestPath);

        // The oldest file is deleted before the path is chosen, and info.count is not reduced
        // afterwards.
        if (size > MAX_FILE_SIZE && info.count >= MAX_FILE_COUNT) {
            FILE.delete(info.oldestPath);
        }

        String path;

        // If the newest file "7" holds 210000 bytes (at least 204800), the next path is logDir +
        // "8"; with no numbered files, maxIndex -1 becomes 0.
        boolean needCreateNew = TextUtils.isEmpty(info.newestPath) || size >= MAX_FILE_SIZE;

        if (needCreateNew) {
            path = logDir + (++info.maxIndex);
        }  else {
            path = info.newestPath;
        }

        try {
            // Reuses the open stream while the path is unchanged, so the file is not reopened for
            // every batch.
            if (null != out && path.equals(currentPath)) {
                return out;
            } else {
                File file = new File(path);
                if (!file.exists()) {
                    if (!file.createNewFile()) {
                        throw new IOException();
                    }
                }

                LOG.I("LOG", "LogFile:" + path);
                FILE.close(out);
                currentPath = path;
                // Opens in append mode, so a restart keeps adding to the existing newest file.
                out = new BufferedOutputStream(new FileOutputStream(file, true));
                return out;
            }
        } catch (Exception e) {
            return null;
        }
    }

    public void onFlushed() {

    }

    /**
     * Both indexes stay -1 and both paths stay null when the directory holds no numbered file.
     */
    public class LogFileInfo {
        public int maxIndex = -1;
        public int minIndex = -1;
        public int count;
        public String oldestPath;
        public String newestPath;
    }
}
