/*
 * Collects static helpers for the book-list screens. They build a share JSON object, open online
 * book pages by chapter id or ISBN, reformat date strings, check for a network connection, compare
 * strings and join book names. The CODE_ constants are plain integers whose values match their
 * names. None of the methods share state, so each can be called on its own.
 */
package ui.adapter;

import android.text.TextUtils;

import com.torbedor.iReader.Entrance.Online;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.read.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BooklistUtils {

    public static final int CODE_31200 = 31200;
    public static final int CODE_31201 = 31201;
    public static final int CODE_31202 = 31202;
    public static final int CODE_31203 = 31203;
    public static final int CODE_31204 = 31204;
    public static final int CODE_31205 = 31205;
    public static final int CODE_31206 = 31206;
    public static final int CODE_31207 = 31207;
    public static final int CODE_31213 = 31213;
    public static final int CODE_31214 = 31214;
    public static final int CODE_31215 = 31215;
    public static final int CODE_31216 = 31216;
    public static final int CODE_31217 = 31217;
    public static final int CODE_31218 = 31218;
    public static final int CODE_31219 = 31219;
    public static final int CODE_31220 = 31220;

    /**
     * 构建分享用的书单活动json
     *
     * @param title
     * @param summary
     * @param url
     * @param picUrl
     * @return 构建失败时可能为null
     */
    public static JSONObject buildActivityJson(String title, String summary, String url,
                                               String picUrl) {
        // dialogJson is assigned straight away, so if a later put throws, the object returned is
        // the partly filled one rather than null.
        JSONObject dialogJson = null;

        try {
            dialogJson = new JSONObject();
            JSONObject attractJson = new JSONObject();
            JSONObject attrJson = new JSONObject();

            /*
             * {"type":"activity","attr":{"sub_type":"booklist"},"pos":"bookshop"}
             */

            attractJson.put("type", "activity");
            attractJson.put("pos", "bookshop");
            // attrJson is added before its sub_type is set. This still works because the
            // JSONObject keeps a reference to attrJson, so the later put shows up inside attract.
            attractJson.put("attr", attrJson);
            attrJson.put("sub_type", "booklist");

            dialogJson.put("title", title);
            dialogJson.put("summary", summary);
            dialogJson.put("url", url);
            dialogJson.put("picUrl", picUrl);
            dialogJson.put("shareType", "none");
            dialogJson.put("Speaker", "");
            dialogJson.put("isEdit", false);
            dialogJson.put("attract", attractJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dialogJson;
    }

    /**
     * The chapter id goes straight after a fixed key prefix, and this URL is not passed through
     * URL.decorateUrl, unlike the ISBN variants below. The three openBookView methods differ only
     * in the pk value.
     */
    public static void openBookView0(String chapterId) {
        String url = "https://books.example/zyhw/u/p/book.php?pk=client_bookView0"
                + "&key=17B" + chapterId;
        Online.startOnlineActivity(url, -1, "");
    }

    public static void openBookView1(String chapterId) {
        String url = "https://books.example/zyhw/u/p/book.php?pk=client_bookView1"
                + "&key=17B" + chapterId;
        Online.startOnlineActivity(url, -1, "");
    }

    public static void openBookView2(String chapterId) {
        String url = "https://books.example/zyhw/u/p/book.php?pk=client_bookView2"
                + "&key=17B" + chapterId;
        Online.startOnlineActivity(url, -1, "");
    }

    public static void openBookView0Isbn(String isbn) {
        String url = "https://books.example/zyhw/u/p/book.php?pk=client_bookView0"
                + "&key=4BISBN1&isbnCode=" + isbn;
        // The ISBN variants add the code as isbnCode and decorate the URL before opening it; the
        // chapter-id variants do neither.
        Online.startOnlineActivity(URL.decorateUrl(url), -1, "");
    }

    public static void openBookView1Isbn(String isbn) {
        String url = "https://books.example/zyhw/u/p/book.php?pk=client_bookView1"
                + "&key=4BISBN1&isbnCode=" + isbn;
        Online.startOnlineActivity(URL.decorateUrl(url), -1, "");
    }

    public static void openBookView2Isbn(String isbn) {
        String url = "https://books.example/zyhw/u/p/book.php?pk=client_bookView2"
                + "&key=4BISBN1&isbnCode=" + isbn;
        Online.startOnlineActivity(URL.decorateUrl(url), -1, "");
    }

    /**
     * 时间格式改为yyyy-MM-dd，解析失败时原样返回
     *
     * @param date
     * @return
     */
    public static String formatDate(String date) {
        // New formatters are made on every call, so no SimpleDateFormat instance is shared between
        // callers.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        SimpleDateFormat formatCur = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // The input is parsed with the date-and-time pattern and then re-formatted with the
            // date-only pattern, which drops the time part. Text that does not match the first
            // pattern makes parse throw, and the input string is returned unchanged.
            date = formatCur.format(format.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 判断手机无网络状态，无网络时toast提示并返回true
     */
    public static boolean checkNetAndToast() {
        // A network type of -1 is treated as offline. Callers should go ahead only when this
        // method returns false, since a true result has already shown the toast.
        if (DeviceInfor.getNetType(APP.getAppContext()) == -1) {
            APP.showToast(R.string.tip_net_error);
            return true;
        }
        return false;
    }

    /**
     * An empty or null a always gives false, even when b is the same. For example, ("", "") gives
     * false, ("x", "x") gives true and ("x", null) gives false.
     */
    public static boolean isNonEmptyEqual(String a, String b) {
        if (TextUtils.isEmpty(a))
            return false;

        if (a.equals(b))
            return true;

        return false;
    }

    /**
     * 拼名字
     *
     * @param items
     * @return
     */
    public static String buildNameList(ArrayList<BookItem3> items) {
        // Each name is followed by a space, and the whole string starts with a newline. For
        // example, names A and B give "\nA B ", with a trailing space. A null or empty list gives
        // "".
        if (items != null && items.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (BookItem3 item : items) {
                builder.append(item.bookName + " ");
            }
            return "\n" + builder.toString();
        } else {
            return "";
        }
    }
}
