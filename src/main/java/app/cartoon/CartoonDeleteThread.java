/*
 * Deletes downloaded cartoon chapters on a background thread. For each index in the given list it
 * removes the chapter file under dirPath, drops that chapter from the book cache, clears its edit
 * selection and updates the task count, reporting each index to an optional listener. Afterwards
 * the whole book cache is cleared and the processed indexes are posted as message 202.
 */
package app.cartoon;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import app.cartoon2.BookCacheManager;
import app.cartoon2.CartoonTaskManager;
import cartoon.download.CartoonEditHelper;

import java.io.File;
import java.util.ArrayList;

public class CartoonDeleteThread extends Thread {
    public boolean cancelled;
    public ArrayList<Integer> deleteIndexes;
    public DeleteListener listener;
    public String dirPath;

    public CartoonDeleteThread(String dirPath, ArrayList<Integer> list) {
        super("CartoonThreadDelete");
        this.dirPath = dirPath;
        deleteIndexes = list;
        cancelled = false;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        int totalCount = deleteIndexes == null ? 0 : deleteIndexes.size();
        ArrayList<Integer> errorDeletedArray = new ArrayList<Integer>();
        // The cancelled flag is checked only between items, so cancel() takes effect after the
        // current chapter finishes; indexes already handled are still reported at the end.
        for (int i = 0; i < totalCount && !cancelled; i++) {
            int pageIndex = deleteIndexes.get(i);
            String path = PATH.getEpubPath(dirPath, String.valueOf(pageIndex));
            FILE.deleteFileSafe(new File(path));
            BookCacheManager.getInstance().removeChapter(dirPath, pageIndex);
            CartoonEditHelper.removeSelected("Cartoon_Download_Edit", pageIndex);
            CartoonTaskManager.getInstance().updateCount(dirPath, pageIndex);
            // Each processed index is collected here whatever the outcome of the file deletion.
            errorDeletedArray.add(pageIndex);
            if (listener != null) {
                listener.onPageDeleted(pageIndex);
            }
        }

        BookCacheManager.getInstance().clearBook(dirPath);
        // The listener is dropped before the final message, so it gets no callbacks after the run
        // ends.
        listener = null;
        APP.sendObjectMessage(202, errorDeletedArray);
    }

    public void setListener(DeleteListener listener) {
        this.listener = listener;
    }

    public interface DeleteListener {
        void onPageDeleted(int pageIndex);
    }
}
