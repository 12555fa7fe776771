package app.bookrecord;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.read.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import app.bookimport.LocalBookImporter;
import filebrowser.BookEntry;
import filebrowser.BookOpener;

/**
 * What the local import screens do with the books they list: adding them to the shelf, deleting
 * and renaming their files, and the label rows of the scanned list. Adds and deletes run on a
 * worker thread and report there; the screens post to their own handlers.
 */
public class BookOperationManager {
    private static final BookOperationManager INSTANCE = new BookOperationManager();

    public static BookOperationManager getInstance() {
        return INSTANCE;
    }

    /** Set while a screen waits on an operation; the screens clear them when their dialogs close. */
    public volatile boolean pending;
    public volatile boolean loading;
    /** Set while an add (or a delete) runs; clearing it stops the run after the current book. */
    public volatile boolean addRunning;
    public volatile boolean deleteRunning;

    public interface AddShelfCallback {
        default void onStart() {
        }

        /** The books added and how many. */
        void onComplete(ArrayList<FileItem> items, int count);

        default void onFailed() {
        }
    }

    public interface DeleteCallback {
        default void onStart() {
        }

        /** The items removed and how many of them were checked. */
        void onComplete(ArrayList<FileItem> items, int count);

        default void onFailed() {
        }
    }

    public interface RenameCallback {
        /** item still has its old path; name is the new file name. */
        void onRenamed(FileItem item, String name);
    }

    public void cancelPending() {
        pending = false;
        loading = false;
        addRunning = false;
        deleteRunning = false;
    }

    /**
     * Adds books to the shelf: every item of list when chosen (a book the user picked), else only
     * the checked ones; hidden (label) and locked (already on the shelf) items are skipped. isLocal
     * puts each book into the folder named after its directory. Added items are locked and
     * unchecked.
     */
    public void addToShelf(final ArrayList<FileItem> list, final AddShelfCallback callback, final boolean chosen, final boolean isLocal) {
        if (list == null || callback == null || addRunning) {
            return;
        }
        final ArrayList<FileItem> targets = new ArrayList<>();
        for (FileItem item : list) {
            if (!item.isHidden() && !item.locked && (chosen || item.selected)) {
                targets.add(item);
            }
        }
        addRunning = true;
        callback.onStart();
        new Thread("local_add_shelf") {
            @Override
            public void run() {
                ArrayList<FileItem> added = new ArrayList<>();
                try {
                    LocalBookImporter importer = new LocalBookImporter();
                    for (FileItem item : targets) {
                        if (!addRunning) {
                            break;
                        }
                        if (importer.analyzeBook(item, true, isLocal)) {
                            item.locked = true;
                            item.selected = false;
                            added.add(item);
                        }
                    }
                    addRunning = false;
                    callback.onComplete(added, added.size());
                } catch (Throwable e) {
                    e.printStackTrace();
                    addRunning = false;
                    callback.onFailed();
                }
            }
        }.start();
    }

    /**
     * The same add for entries of the folder list: every entry of list when chosen, else only the
     * checked ones; folders, labels and entries already on the shelf are skipped.
     */
    public void addEntries(final ArrayList<BookEntry> list, final BookOpener.BatchAddCallback callback, final boolean chosen, final boolean isLocal) {
        if (list == null || callback == null || addRunning) {
            return;
        }
        final ArrayList<BookEntry> targets = new ArrayList<>();
        for (BookEntry entry : list) {
            if (entry.canAddToShelf() && !entry.included && (chosen || entry.selected)) {
                targets.add(entry);
            }
        }
        addRunning = true;
        new Thread("local_add_entries") {
            @Override
            public void run() {
                ArrayList<BookEntry> added = new ArrayList<>();
                try {
                    LocalBookImporter importer = new LocalBookImporter();
                    for (BookEntry entry : targets) {
                        if (!addRunning) {
                            break;
                        }
                        if (importer.analyzeBook(entry, true, isLocal)) {
                            entry.included = true;
                            entry.selected = false;
                            added.add(entry);
                            callback.onEntryAdded(entry);
                        }
                    }
                    addRunning = false;
                    callback.onComplete(added, added.size());
                } catch (Throwable e) {
                    e.printStackTrace();
                    addRunning = false;
                    callback.onFailed();
                }
            }
        }.start();
    }

    /**
     * Asks, then deletes the files of every item of list when chosen, else of the checked ones.
     * Items whose file is gone afterwards are reported.
     */
    public void showDeleteConfirm(Activity activity, ArrayList<FileItem> list, final DeleteCallback callback, boolean chosen) {
        if (activity == null || list == null || callback == null) {
            return;
        }
        final ArrayList<FileItem> targets = new ArrayList<>();
        for (FileItem item : list) {
            if (!item.isHidden() && (chosen || item.selected)) {
                targets.add(item);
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
                        deleteFiles(targets, callback);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void deleteFiles(final ArrayList<FileItem> targets, final DeleteCallback callback) {
        deleteRunning = true;
        callback.onStart();
        new Thread("local_delete") {
            @Override
            public void run() {
                ArrayList<FileItem> removed = new ArrayList<>();
                int checked = 0;
                try {
                    for (FileItem item : targets) {
                        if (!deleteRunning) {
                            break;
                        }
                        FILE.delete(item.path);
                        if (!new File(item.path).exists()) {
                            removed.add(item);
                            if (item.selected) {
                                checked++;
                            }
                        }
                    }
                    deleteRunning = false;
                    callback.onComplete(removed, checked);
                } catch (Throwable e) {
                    e.printStackTrace();
                    deleteRunning = false;
                    callback.onFailed();
                }
            }
        }.start();
    }

    /** Finds the items whose paths are those of the deleted entries; nothing is removed here. */
    public void removeItems(ArrayList<FileItem> items, ArrayList<BookEntry> deleted, DeleteCallback callback) {
        if (callback == null) {
            return;
        }
        ArrayList<FileItem> found = new ArrayList<>();
        int checked = 0;
        if (items != null && deleted != null) {
            for (BookEntry entry : deleted) {
                String path = entry.getPath();
                for (FileItem item : items) {
                    if (!item.isHidden() && path != null && path.equals(item.path)) {
                        found.add(item);
                        if (item.selected) {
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
     * Asks for a new name (the extension is kept) and renames the item's file; the callback hears
     * of a rename that worked, with the item still at its old path.
     */
    public void showRename(final Activity activity, final FileItem item, final RenameCallback callback) {
        if (activity == null || item == null || item.path == null) {
            return;
        }
        final File file = new File(item.path);
        final EditText input = new EditText(activity);
        input.setSingleLine(true);
        input.setText(FILE.getNameNoPostfix(item.path));
        new AlertDialog.Builder(activity)
                .setTitle(R.string.menu_rename)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = BookOpener.withExtensionOf(file.getName(), input.getText().toString().trim());
                        if (name == null) {
                            return;
                        }
                        File target = new File(file.getParentFile(), name);
                        if (target.exists() && !name.equalsIgnoreCase(file.getName())) {
                            return;
                        }
                        if (file.renameTo(target) && callback != null) {
                            callback.onRenamed(item, name);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** Points the item at source to its renamed file (name in the same folder). */
    public void renameFile(String source, ArrayList<FileItem> items, String name, RenameCallback callback) {
        if (source == null || items == null || name == null) {
            return;
        }
        for (FileItem item : items) {
            if (!item.isHidden() && source.equals(item.path)) {
                item.setFile(new File(new File(source).getParentFile(), name));
                if (callback != null) {
                    callback.onRenamed(item, name);
                }
                return;
            }
        }
    }

    /** Puts a label row (a hidden item with the initial) above each group of a name-sorted list. */
    public void onSortedByAlphabet(ArrayList<FileItem> items) {
        ArrayList<FileItem> result = new ArrayList<>(items.size() + 27);
        char last = 0;
        for (FileItem item : items) {
            if (item.isHidden()) {
                continue;
            }
            char initial = item.pinyinInitial == 0 ? '#' : item.pinyinInitial;
            if (initial != last) {
                result.add(labelItem(initial));
                last = initial;
            }
            result.add(item);
        }
        items.clear();
        items.addAll(result);
    }

    /**
     * Puts a label row above each age group of a date-sorted list: 1 today, 2 this week, 3 this
     * month, 4 earlier.
     */
    public void onSortedByLastRead(ArrayList<FileItem> items) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long today = day.getTimeInMillis();
        long week = today - 6L * 24 * 60 * 60 * 1000;
        long month = today - 29L * 24 * 60 * 60 * 1000;
        ArrayList<FileItem> result = new ArrayList<>(items.size() + 4);
        char last = 0;
        for (FileItem item : items) {
            if (item.isHidden()) {
                continue;
            }
            char group = item.modifiedTime >= today ? '\u0001'
                    : item.modifiedTime >= week ? '\u0002'
                    : item.modifiedTime >= month ? '\u0003' : '\u0004';
            if (group != last) {
                result.add(labelItem(group));
                last = group;
            }
            result.add(item);
        }
        items.clear();
        items.addAll(result);
    }

    private static FileItem labelItem(char initial) {
        FileItem label = new FileItem();
        label.state = FileItem.STATE_HIDDEN;
        label.pinyinInitial = initial;
        label.name = String.valueOf(initial);
        return label;
    }
}
