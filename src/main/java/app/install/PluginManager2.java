package app.install;

import android.content.Context;

import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import app.backup2.DownloadInfo;
import app.plugin.PluginPlatform;
import download.DownloadNotifier;
import install.DownloadResult;

/**
 * The download list of the earlier screens (plug-ins, fonts, skins, apps): tasks kept by their key (the file
 * path), each downloaded on its own thread into its file, resuming where its file ends. A finished plug-in is
 * installed. Status: 0 idle, 1 downloading, 2 failed, 3 queued, 4 downloaded, 5 paused. Every change is
 * announced through DownloadNotifier.
 */
public class PluginManager2 {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_QUEUED = 3;
    public static final int STATUS_COMPLETED = 4;
    public static final int STATUS_PAUSED = 5;

    private static PluginManager2 instance;

    private final LinkedHashMap<String, DownloadTask> tasks = new LinkedHashMap<>();
    private final LinkedHashMap<String, Thread> running = new LinkedHashMap<>();

    public static synchronized PluginManager2 getInstance() {
        if (instance == null) {
            instance = new PluginManager2();
        }
        return instance;
    }

    /**
     * Adds the task unless one of its key is listed already; the result carries the listed task.
     */
    public synchronized DownloadResult addTask(DownloadTask task) {
        if (task == null || task.getKey() == null) {
            return null;
        }
        DownloadTask listed = tasks.get(task.getKey());
        if (listed == null) {
            tasks.put(task.getKey(), task);
            listed = task;
            DownloadNotifier.notifyChanged(task);
        }
        DownloadResult result = new DownloadResult();
        result.task = listed;
        return result;
    }

    public synchronized DownloadTask getTask(String key) {
        return key == null ? null : tasks.get(key);
    }

    public synchronized ArrayList<DownloadTask> getTasks(int type) {
        ArrayList<DownloadTask> list = new ArrayList<>();
        for (DownloadTask task : tasks.values()) {
            if (task.type == type) {
                list.add(task);
            }
        }
        return list;
    }

    public ArrayList<DownloadTask> getTasksByType(int type) {
        return getTasks(type);
    }

    /**
     * The font tasks of a font category (the category is the tasks' type).
     */
    public List<DownloadTask> getTasksByCategory(int category) {
        return getTasks(category);
    }

    /**
     * Lists the task (when it is not yet) under the status given and announces it.
     */
    public synchronized void updateStatus(DownloadTask task, int status) {
        if (task == null) return;
        if (task.getKey() != null && !tasks.containsKey(task.getKey())) {
            tasks.put(task.getKey(), task);
        }
        task.info.status = status;
        DownloadNotifier.notifyChanged(task);
    }

    public void startTask(String key) {
        DownloadTask task = getTask(key);
        if (task == null) return;
        synchronized (this) {
            if (running.containsKey(key)) return;
            task.info.status = STATUS_RUNNING;
            Thread thread = new Thread(() -> runDownload(task), "plugin_download");
            running.put(key, thread);
            thread.start();
        }
        DownloadNotifier.notifyChanged(task);
    }

    public void resumeTask(String key) {
        startTask(key);
    }

    public void download(String key) {
        startTask(key);
    }

    /**
     * Starts the download again from its first byte.
     */
    public void restartTask(String key) {
        DownloadTask task = getTask(key);
        if (task == null) return;
        pauseTask(key);
        task.info.reset();
        new File(task.info.tempPath).delete();
        startTask(key);
    }

    /**
     * Pauses a running download, or starts or resumes one that is not running.
     */
    public void toggleDownload(String key) {
        boolean isRunning;
        synchronized (this) {
            isRunning = running.containsKey(key);
        }
        if (isRunning) {
            pauseTask(key);
        } else {
            startTask(key);
        }
    }

    public void switchStatus(String key) {
        toggleDownload(key);
    }

    public void pauseTask(String key) {
        DownloadTask task = getTask(key);
        Thread thread;
        synchronized (this) {
            thread = running.remove(key);
        }
        if (thread != null) {
            thread.interrupt();
        }
        if (task != null && task.info.status == STATUS_RUNNING) {
            task.info.status = STATUS_PAUSED;
            DownloadNotifier.notifyChanged(task);
        }
    }

    /**
     * With the flag set the task is cancelled: its download stops and it leaves the list (its partial file
     * is dropped), so adding it again starts afresh.
     */
    public void setTaskFlag(String key, boolean cancelled) {
        if (!cancelled) return;
        DownloadTask task = getTask(key);
        pauseTask(key);
        synchronized (this) {
            tasks.remove(key);
        }
        if (task != null && task.info.status != STATUS_COMPLETED) {
            new File(task.info.tempPath).delete();
            task.info.status = STATUS_IDLE;
            DownloadNotifier.notifyChanged(task);
        }
    }

    public void removeTask(String key) {
        pauseTask(key);
        synchronized (this) {
            tasks.remove(key);
        }
    }

    public void deleteTask(String key, boolean deleteFile) {
        DownloadTask task = getTask(key);
        removeTask(key);
        if (task != null) {
            if (deleteFile) {
                new File(task.info.tempPath).delete();
                new File(task.getFilePath()).delete();
            }
            task.info.status = STATUS_IDLE;
            DownloadNotifier.notifyChanged(task);
        }
    }

    /**
     * Installs what a downloaded task holds: a plug-in through its installer; other files are ready as
     * they lie.
     */
    public void install(String key) {
        DownloadTask task = getTask(key);
        if (task == null) return;
        if (task.type == DownloadTask.TYPE_PLUGIN) {
            AbsPlugin plugin = PluginFactory.createPlugin(task.pluginName);
            if (plugin != null) {
                PluginInstaller.getInstance().install(plugin, task);
                return;
            }
        }
        updateStatus(task, STATUS_COMPLETED);
    }

    /**
     * The platform of the plug-in whose package is at this path, when the plug-in is installed; else null.
     */
    public PluginPlatform getPluginPlatform(String path) {
        if (path == null) return null;
        DownloadTask task = getTask(path);
        String pluginId = task != null && task.pluginName != null ? task.pluginName
                : new File(path).getName().replaceFirst("\\.zip$", "");
        AbsPlugin plugin = PluginFactory.createPlugin(pluginId);
        if (plugin == null || !plugin.isInstall(0, false)) {
            return null;
        }
        return new PluginPlatform(pluginId);
    }

    /**
     * Stops every download, as the app exits; the tasks stay listed, paused.
     */
    public void release(Context context) {
        ArrayList<String> keys;
        synchronized (this) {
            keys = new ArrayList<>(running.keySet());
        }
        for (String key : keys) {
            pauseTask(key);
        }
    }

    private void runDownload(DownloadTask task) {
        DownloadInfo info = task.info;
        String key = task.getKey();
        File target = new File(info.useTempFile ? info.tempPath : info.savePath);
        HttpURLConnection connection = null;
        boolean done = false;
        try {
            File parent = target.getParentFile();
            if (parent != null) parent.mkdirs();
            long offset = info.resumable && target.exists() ? target.length() : 0;
            connection = (HttpURLConnection) new java.net.URL(info.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                throw new java.io.IOException("HTTP " + code);
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) offset = 0;
            long length = connection.getContentLengthLong();
            if (length > 0) info.totalSize = offset + length;
            info.loadedSize = offset;
            info.resumeOffset = offset;
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(target, append)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    info.loadedSize += read;
                    info.resumeOffset = info.loadedSize;
                    info.percent = DownloadInfo.percentOf(info.totalSize, info.loadedSize);
                    DownloadNotifier.notifyChanged(task);
                }
            }
            if (info.useTempFile) {
                File saved = new File(info.savePath);
                saved.delete();
                if (!target.renameTo(saved)) {
                    throw new java.io.IOException("rename " + target);
                }
            }
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
            if (!Thread.currentThread().isInterrupted()) {
                info.status = STATUS_FAILED;
                DownloadNotifier.notifyChanged(task);
            }
        } finally {
            if (connection != null) connection.disconnect();
            synchronized (this) {
                if (running.get(key) == Thread.currentThread()) {
                    running.remove(key);
                }
            }
        }
        if (done) {
            info.status = STATUS_COMPLETED;
            DownloadNotifier.notifyChanged(task);
            if (task.type == DownloadTask.TYPE_PLUGIN) {
                install(key);
            }
        }
    }
}
