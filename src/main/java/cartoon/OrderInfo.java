package cartoon;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cartoon.ui.ActivityCartoonDownload;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

/**
 * Comic orders: batchDownload opens the chapter download screen of a comic.
 */
public class OrderInfo {

    /** Opens ActivityCartoonDownload for bookId; toType 0 shows the chapter picker, 1 the download tasks. */
    public static void batchDownload(String bookId, String url, int toType) {
        Activity activity = APP.getCurrActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ActivityCartoonDownload.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("url", url);
        intent.putExtra("toType", toType);
        activity.startActivity(intent);
        Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
    }
}
