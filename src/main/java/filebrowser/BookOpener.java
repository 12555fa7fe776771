package filebrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.read.R;

import app.bookrecord.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * What the file browser does with its entries: opening books and folders, listing a folder,
 * deleting and renaming files, and heading a name-sorted list with letter label rows.
 */
public class BookOpener {
    private static final BookOpener INSTANCE = new BookOpener();

    /** The plugin page, where the PDF plugin is downloaded and updated. */
    public static final String PLUGIN_ACTIVITY = "com.torbedor.iReader.fileDownload.UI.ActivityPluginMain";

    /** loading is set while a folder is listed; pending when a listing was asked for meanwhile. */
    public volatile boolean loading;
    public volatile boolean pending;
    private volatile Runnable pendingScan;

    public interface BatchAddCallback {
        /** The entries added and how many. */
        void onComplete(ArrayList<BookEntry> list, int count);

        void onFailed();

        void onEntryAdded(BookEntry entry);
    }

    public interface BatchDeleteCallback {
        /** The entries removed and how many of them were checked. */
        void onComplete(ArrayList<BookEntry> list, int count);

        void onFailed();
    }

    public interface EntryRenameCallback {
        /** entry still has its old path; name is the new file name. */
        void onRenamed(BookEntry entry, String name);
    }

    public static BookOpener getInstance() {
        return INSTANCE;
    }

    /**
     * Puts a label row above each group of files that share an initial in a list sorted by name;
     * folders get no label, and label rows already in the list are replaced.
     */
    public void insertLabels(ArrayList<BookEntry> list) {
        if (list == null) {
            return;
        }
        ArrayList<BookEntry> result = new ArrayList<>(list.size() + 27);
        String lastKey = null;
        for (BookEntry entry : list) {
            if (entry.isLabel()) {
                continue;
            }
            String key = entry.sortKey == null ? "#" : entry.sortKey;
            if (!entry.isFolder() && !key.equals(lastKey)) {
                result.add(new BookEntry(key));
                lastKey = key;
            }
            result.add(entry);
        }
        list.clear();
        list.addAll(result);
    }

    /** Opens the book at path in the reader activity cls. */
    public void openBook(Activity activity, int type, String path, Class<?> cls) {
        if (activity == null || path == null || cls == null) {
            return;
        }
        Intent intent = new Intent(activity, cls);
        intent.putExtra("FilePath", path);
        activity.startActivity(intent);
    }

    /** Opens the plugin page, where the PDF plugin is installed. */
    public void installPdfPlugin(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, PLUGIN_ACTIVITY);
        activity.startActivity(intent);
    }

    /** Opens the folder at path in a new browser screen of the caller's kind, on its folder page. */
    public void openFolder(Activity activity, String path) {
        if (activity == null || path == null) {
            return;
        }
        Intent intent = new Intent(activity, activity.getClass());
        intent.putExtra("tab", 1);
        intent.putExtra("Path", path);
        activity.startActivity(intent);
    }

    /**
     * Lists the folder at path on a worker thread: its folders and files (hidden ones left out),
     * entries on the shelf marked included, in the saved "fileSortType" order (labels for the name
     * order). The result is posted through handler. While a listing runs another one is marked
     * pending and runs after it, unless force.
     */
    public void scanFiles(final String path, final Handler handler, final FileScanCallback.ScanResultListener listener, boolean force) {
        if (path == null || listener == null) {
            return;
        }
        if (loading && !force) {
            pendingScan = new Runnable() {
                @Override
                public void run() {
                    scanFiles(path, handler, listener, false);
                }
            };
            pending = true;
            return;
        }
        loading = true;
        final File dir = new File(path);
        String[] names = dir.list();
        listener.onScanBusy(names != null && names.length > 0);
        new Thread("file_browser_scan") {
            @Override
            public void run() {
                final ArrayList<BookEntry> list = new ArrayList<>();
                boolean hasPdf = false;
                File[] files = dir.listFiles();
                if (files != null) {
                    int count = 0;
                    for (File file : files) {
                        if (file.getName().startsWith(".")) {
                            continue;
                        }
                        BookEntry entry = new BookEntry(file);
                        if (entry.isFile()) {
                            entry.included = DBAdapter.getInstance().queryBook(entry.getPath()) != null;
                            hasPdf |= entry.isPdf();
                        }
                        list.add(entry);
                        listener.onEntryFound(entry, ++count);
                    }
                }
                int sortType = SPHelper.getInstance().getInt("fileSortType", 1);
                Comparator<BookEntry> comparator = FileSortHelper.getComparator(sortType, true);
                if (comparator != null && !list.isEmpty()) {
                    Collections.sort(list, comparator);
                    if (sortType == 1) {
                        insertLabels(list);
                    }
                }
                loading = false;
                Runnable next = pending ? pendingScan : null;
                pending = false;
                final boolean pdf = hasPdf;
                Runnable done = new Runnable() {
                    @Override
                    public void run() {
                        listener.onScanDone(list, pdf);
                    }
                };
                if (handler != null) {
                    handler.post(done);
                } else {
                    done.run();
                }
                if (next != null) {
                    next.run();
                }
            }
        }.start();
    }

    /** Finds the entries whose paths are those of the deleted scan items; nothing is removed here. */
    public void removeEntries(ArrayList<BookEntry> entries, ArrayList<FileItem> deleted, BatchDeleteCallback callback) {
        if (callback == null) {
            return;
        }
        ArrayList<BookEntry> found = new ArrayList<>();
        int checked = 0;
        if (entries != null && deleted != null) {
            for (FileItem item : deleted) {
                String path = item.path;
                for (BookEntry entry : entries) {
                    if (entry.file != null && path != null && path.equals(entry.getPath())) {
                        found.add(entry);
                        if (entry.selected) {
                            checked++;
                        }
                        break;
                    }
                }
            }
        }
        callback.onComplete(found, checked);
    }

    /**
     * Asks, then deletes the files of every entry of list when chosen, else of the checked ones;
     * folders and labels are left alone. Entries whose file is gone afterwards are reported.
     */
    public void showDeleteConfirm(Activity activity, ArrayList<BookEntry> list, final BatchDeleteCallback callback, boolean chosen) {
        if (activity == null || list == null || callback == null) {
            return;
        }
        final ArrayList<BookEntry> targets = new ArrayList<>();
        for (BookEntry entry : list) {
            if (entry.isFile() && (chosen || entry.selected)) {
                targets.add(entry);
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.tip_hint_book_del)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new Thread("file_browser_delete") {
                            @Override
                            public void run() {
                                ArrayList<BookEntry> removed = new ArrayList<>();
                                int checked = 0;
                                for (BookEntry entry : targets) {
                                    if (entry.file.delete() || !entry.file.exists()) {
                                        removed.add(entry);
                                        if (entry.selected) {
                                            checked++;
                                        }
                                    }
                                }
                                if (removed.isEmpty()) {
                                    callback.onFailed();
                                } else {
                                    callback.onComplete(removed, checked);
                                }
                            }
                        }.start();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Asks for a new name (the extension is kept) and renames the entry's file; the callback hears
     * of a rename that worked, with the entry still at its old path.
     */
    public void showRename(Activity activity, final BookEntry entry, final EntryRenameCallback callback) {
        if (activity == null || entry == null || entry.file == null) {
            return;
        }
        final File file = entry.file;
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(dot > 0 ? name.substring(0, dot) : name);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.menu_rename)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String newName = withExtensionOf(file.getName(), input.getText().toString().trim());
                        if (newName == null) {
                            return;
                        }
                        File target = new File(file.getParentFile(), newName);
                        if (target.exists() && !newName.equalsIgnoreCase(file.getName())) {
                            return;
                        }
                        if (file.renameTo(target) && callback != null) {
                            callback.onRenamed(entry, newName);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Points the entry at source to its renamed file (name in the same folder). */
    public void renameFile(String source, ArrayList<BookEntry> entries, String name, EntryRenameCallback callback) {
        if (source == null || entries == null || name == null) {
            return;
        }
        for (BookEntry entry : entries) {
            if (entry.file != null && source.equals(entry.getPath())) {
                entry.load(new File(entry.file.getParentFile(), name), null);
                if (callback != null) {
                    callback.onRenamed(entry, name);
                }
                return;
            }
        }
    }

    /** name with the extension of oldName; null for an empty name or one holding a path separator. */
    public static String withExtensionOf(String oldName, String name) {
        if (name == null || name.isEmpty() || name.contains("/")) {
            return null;
        }
        int dot = oldName.lastIndexOf('.');
        return dot > 0 ? name + oldName.substring(dot) : name;
    }
}
