package app.bookrecord;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.SDCARD;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import filebrowser.BookEntry;

/**
 * The scan of the device's storage for book files that the import screen's first page lists.
 * Setting a listener starts a scan unless one is running; the listener hears of the result (on
 * the scan's thread), sorted by the saved "fileSortTypeIndex" order with its label rows. Books
 * already on the shelf come locked.
 */
public class LocalScanner {
    public static volatile boolean scanning;
    private static volatile ScanListener listener;
    private static final int MAX_DEPTH = 8;

    public interface ScanListener {
        void onScanComplete(ArrayList<FileItem> items);
    }

    public static synchronized void setListener(ScanListener l) {
        listener = l;
        if (l != null && !scanning) {
            start();
        }
    }

    private static void start() {
        scanning = true;
        new Thread("local_book_scan") {
            @Override
            public void run() {
                ArrayList<FileItem> items = new ArrayList<>();
                try {
                    String root = SDCARD.getStorageDir();
                    if (root != null) {
                        scan(new File(root), items, 0);
                    }
                    int sortType = SPHelper.getInstance().getInt("fileSortTypeIndex", 2);
                    Comparator<FileItem> comparator = FileComparators.getComparator(sortType, true);
                    if (comparator != null) {
                        Collections.sort(items, comparator);
                    }
                    if (sortType == 1) {
                        BookOperationManager.getInstance().onSortedByAlphabet(items);
                    } else if (sortType == 2) {
                        BookOperationManager.getInstance().onSortedByLastRead(items);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    scanning = false;
                }
                ScanListener l = listener;
                if (l != null) {
                    l.onScanComplete(items);
                }
            }
        }.start();
    }

    private static void scan(File dir, ArrayList<FileItem> items, int depth) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH) {
                    scan(file, items, depth + 1);
                }
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            int type = BookEntry.getTypeByExt(dot < 0 ? "" : name.substring(dot + 1));
            if (type == 11 || file.length() == 0) {
                continue;
            }
            FileItem item = new FileItem();
            item.setFile(file);
            item.fileType = type;
            item.fileSize = file.length();
            item.modifiedTime = file.lastModified();
            String key = item.pinyin != null && !item.pinyin.isEmpty() ? item.pinyin : item.name;
            char initial = key == null || key.isEmpty() ? '#' : key.toUpperCase(Locale.ROOT).charAt(0);
            item.pinyinInitial = initial >= 'A' && initial <= 'Z' ? initial : '#';
            item.locked = DBAdapter.getInstance().queryBook(item.path) != null;
            items.add(item);
        }
    }
}
