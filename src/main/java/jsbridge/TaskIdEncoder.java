package jsbridge;

import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadReceiver;

/**
 * The store page's script actions: account actions go to the shared JsBridgeHandler; a book
 * download's status is broadcast to DownloadReceiver, which passes it on to the page.
 */
public class TaskIdEncoder {

    public static final JsBridgeHandler accountAction = new JsBridgeHandler();

    public static void updateStatus(int bookId, int status, float percent) {
        Intent intent = new Intent(DownloadReceiver.ACTION_DOWNLOAD_STATUS);
        intent.putExtra(DownloadReceiver.EXTRA_BOOK_ID, bookId);
        intent.putExtra(DownloadReceiver.EXTRA_STATUS, status);
        intent.putExtra(DownloadReceiver.EXTRA_PERCENT, (double) percent);
        APP.getAppContext().sendBroadcast(intent);
    }
}
