package filebrowser;

import java.util.ArrayList;

/**
 * What a folder listing of the file browser reports (see BookOpener.scanFiles).
 */
public final class FileScanCallback {
    private FileScanCallback() {
    }

    public interface ScanResultListener {
        /** The listing started; hasFile is whether the folder holds anything to look at. */
        void onScanBusy(boolean hasFile);

        /** The folder's entries, sorted, and whether any of them is a PDF. */
        void onScanDone(ArrayList<BookEntry> list, boolean hasPdf);

        void onEntryFound(BookEntry entry, int count);
    }
}
