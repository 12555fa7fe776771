package assetpresenter;

import android.net.Uri;

import com.torbedor.iReader.app.URL;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

import app.net.HttpRequester;
import app.shelf.listener.ShelfItemActionListener;

/**
 * Asks the account service for the download information of a bought book (chapterId null) or
 * chapter: code 0 reports onSelect, anything else onDeselect.
 */
public class AssetOtherPresenter {

    private ShelfItemActionListener listener;

    public AssetOtherPresenter(ShelfItemActionListener listener) {
        this.listener = listener;
    }

    public void fetchDownloadInfo(String bookId, String chapterId) {
        Uri.Builder builder = Uri.parse(URL.assetListUrl).buildUpon()
                .appendQueryParameter("type", "download")
                .appendQueryParameter("bookId", bookId == null ? "" : bookId);
        if (chapterId != null)
            builder.appendQueryParameter("chapterId", chapterId);
        OnHttpEventListener httpListener = (request, event, data) -> {
            if (event != 0 && event != 5)
                return;
            boolean ok = false;
            if (event == 5 && data instanceof String) {
                try {
                    ok = new JSONObject((String) data).optInt("code", -1) == 0;
                } catch (Exception e) {
                    ok = false;
                }
            }
            ShelfItemActionListener l = listener;
            if (l == null)
                return;
            if (ok)
                l.onSelect();
            else
                l.onDeselect();
        };
        new HttpRequester(httpListener).getStringAsync(URL.decorateUrl(builder.build().toString()));
    }

    public void requestDownloadInfo(String bookId, String chapterId) {
        fetchDownloadInfo(bookId, chapterId);
    }

    public void release() {
        listener = null;
    }

    public void detach() {
        release();
    }
}
