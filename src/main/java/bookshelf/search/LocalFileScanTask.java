/*
 * Lists book files under path on the task's thread and hands the sorted list to the handler. run
 * posts a progress message (809), strips a trailing slash and reports the path (807). It then
 * walks the whole tree or lists one folder, sorts with the inherited comparator, and sends 802
 * with the list, the sort type and the file count. The collecting happens inside
 * AdapterDefaults.accept overrides, which build BookEntry objects as a side effect, and the
 * listFiles result itself is discarded. A flat scan also starts a FolderWatcher, so directory
 * create and delete events reach the handler as 803 and 804 until stopWatcher ends it.
 */
package bookshelf.search;

import app.bookimport.AdapterDefaults;
import app.bookimport.ScanListener;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.regex.Matcher;

import filebrowser.BookEntry;

public class LocalFileScanTask extends 
SearchTask 
{
    /**
     * Optional. It receives each found entry with the running file count while the scan proceeds,
     * and is called on the scanning thread.
     */
    public ScanListener       listener;
    public String             path = "";
    /**
     * Counts only entries that are files, so in a flat scan it can be lower than the list size.
     */
    public int                fileCount;
    public String[]           suffixes;
    public boolean            recursive;
    public Matcher            matcher;
    public FolderWatcher watcher;
    
    public LocalFileScanTask(String path, Handler handler, String[] suffixes, boolean recursive)
    {
        super(handler);
        this.path = path;
        this.recursive = recursive;
        this.suffixes = suffixes;
        // The constructor picks the comparator from the saved preference (default 1); start(int)
        // later replaces it with the type passed there.
        setSortType(SPHelper.getInstance().getInt("fileSortType", 1));
    }
    
    public class FolderWatcher extends FileObserver
    {
        public String watchedPath;

        public FolderWatcher(String path, int mask)
        {
            super(path, mask);
            watchedPath = path;
        }

        public FolderWatcher(String path)
        {
            super(path);
            watchedPath = path;
        }

        @Override
        public void onEvent(int event, String path)
        {
            Message msg = new Message();
            // only events whose flag bits mark a directory
            if ((path != null) && ((0xF0000000 & event) == 0x40000000))
            {
                msg.obj = path;
                // Masking off the top four flag bits leaves the event kind. Only CREATE and DELETE
                // produce a message; other kinds are dropped.
                switch ((event & 0x0FFFFFFF))
                {
                case FileObserver.CREATE:
                    msg.what = 803;
                    handler.sendMessage(msg);
                    break;
                case FileObserver.DELETE:
                    msg.what = 804;
                    handler.sendMessage(msg);
                    break;
                }
            }
        }
    }


    private void sendPathMessage()
    {
        Message msg = handler.obtainMessage();
        msg.what = 807;
        msg.obj = this.path;
        handler.sendMessage(msg);
    }
    
    public final void stopWatcher()
    {
        if (watcher != null)
            watcher.stopWatching();
    }
    @Override
    public void run()
    {
        fileCount = 0;
        if (cancelled)
            return;
        
        Message msg = handler.obtainMessage();
        msg.what = 809;
        msg.arg1 = recursive == true ? 1 : 0;
        msg.obj = APP.getString(R.string.file_come_frist);
        handler.sendMessage(msg);
        
        // Only one trailing slash is removed. Example: "/" becomes "", which is not an existing
        // directory, so a flat scan falls back to "/" again.
        if (path.endsWith("/"))
        {
            path = path.substring(0, path.length() - 1);
        }
        sendPathMessage();
        ArrayList<BookEntry> temp = new ArrayList<BookEntry>();
        // A recursive scan fills temp in place. A flat scan returns a new list, or null on
        // failure, and that value is passed on as the message object.
        if (recursive)
            scanDirectory(new File(path), temp);
        else
            temp = scanFlat();
        if (temp != null && !temp.isEmpty() && sortComparator != null)
        {
            Collections.sort(temp, sortComparator);
        }
        // Pending progress messages are dropped so they cannot arrive after the result.
        handler.removeMessages(809);
        msg = handler.obtainMessage();
        msg.what = 802;
        msg.obj = temp;
        msg.arg1 = sortType;
        msg.arg2 = fileCount;
        
        handler.sendMessage(msg);
    }
    
    private ArrayList<BookEntry> scanFlat()
    {
        try
        {
            fileCount = 0;
            FilenameFilter fileFilter;
            File root = new File(path);
            // A missing or non-directory path falls back to the root "/", and path is updated so
            // the watcher uses it. If the root itself fails, null is returned.
            if (!root.exists() || !root.isDirectory())
            {
                if (path.equals("/"))
                    return null;
                path = "/";
                root = new File(path);
            }
            // Any previous watcher is stopped first, so this task watches one folder at a time.
            stopWatcher();
            watcher = new FolderWatcher(path, 3008);
            watcher.startWatching();
            final ArrayList<BookEntry> temp = new ArrayList<BookEntry>();
            fileFilter = new AdapterDefaults(suffixes, true)
            {
                
                @Override
                public boolean accept(File dir, String filename)
                {
                    if (cancelled)
                        return false;
                    boolean result = super.accept(dir, filename);
                    if (result)
                    {
                        if (cancelled)
                            return false;
                        // Unreadable matches are rejected and not counted.
                        if (!currentFile.canRead())
                            return false;
                        BookEntry book = new BookEntry(currentFile);
                        if (book.isFile())
                            fileCount++;
                        // Every readable match is listed, including non-files if the filter
                        // accepts them, but fileCount rises only for files.
                        temp.add(book);
                        if (listener != null)
                            listener.onBookFound(book, fileCount);
                    }
                    return result;
                }    
            };
            root.listFiles(fileFilter);
            return temp;
        } catch (NullPointerException ex)
        {
            ex.printStackTrace();
        } catch (SecurityException ex)
        {
            ex.printStackTrace();
        }
        return null;
    }
    
    /**
     * Recursion happens inside accept: a rejected name that is a directory is scanned at once,
     * depth first, before listing continues. Accepted entries that are not files are neither added
     * nor entered.
     */
    private void scanDirectory(File dir, final ArrayList<BookEntry> temp)
    {
        FilenameFilter fileFilter;

        if (cancelled)
            return;
        fileFilter = new AdapterDefaults(suffixes,false)
        {
            @Override
            public boolean accept(File dir, String filename)
            {
                if (cancelled)
                    return false;
                boolean result = super.accept(dir, filename);
                if (result)
                {
                    BookEntry book = new BookEntry(currentFile);
                    if (book.isFile())
                    {
                        if (cancelled)
                            return false;
                        fileCount++;
                        // Files found by a recursive scan start unselected; the flat scan leaves
                        // BookEntry's own default.
                        book.selected = false;
                        temp.add(book);
                        if (listener != null)
                            listener.onBookFound(book, fileCount);
                    }
                } else if (currentFile.isDirectory())
                {
                    scanDirectory(currentFile, temp);
                }
                return result;
            }
        };
        dir.listFiles(fileFilter);
    }


    public void setListener(ScanListener listener)
    {
        this.listener = listener;
    } 
}
