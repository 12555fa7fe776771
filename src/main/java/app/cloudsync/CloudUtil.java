/*
 * Holds shared constants and static helpers for cloud sync. The JSON key names serve both the
 * upload payloads and the parsing of server replies. Comparators order books, notes and highlights
 * either newest-first by a time field or lexicographically by a composite key. getBookFileKey
 * picks a book's identifier, and the parse methods turn server JSON into list items. buildKey and
 * buildCompositeKey form the unique-check strings that parseUniqueKey later splits apart.
 */
package app.cloudsync;

import com.torbedor.iReader.JNI.core;
import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.book.BookMark;
import app.cartoon.BookDownloadHelper;
import app.cloud.model.BookListItem;
import app.cloud.model.CloudBookItem;
import app.cloud.model.NoteItem;
import app.cloud.model.UniqueKey;
import util.StringUtil;

public final class CloudUtil {


    /***
     * 发送数据到服务器的常量
     */

    public static final String KEY_ORDER_ID = "orderId";

    public static final String KEY_GENRE_ID = "genreId";

    public static final String KEY_GENRE_NAME = "genreName";

    public static final String KEY_DATA = "data";

    /**
     * KEY_TYPE, KEY_TYPE_2 and KEY_TYPE_3 all hold "type", so swapping one for another changes no
     * output.
     */
    public static final String KEY_TYPE_3 = "type";

    public static final String KEY_BOOK_CATALOG = "bookCatalog";

    public static final String KEY_CHAPTER_ID = "chapterId";

    public static final String KEY_GET_DRM_AUTH = "getDrmAuth";

    public static final String KEY_VERSION = "Version";

    public static final String KEY_SUFFIX = "suffix";

    public static final String KEY_AUTHOR = "author";

    public static final String KEY_TOTAL_2 = "total";

    public static final String KEY_UPDATE_TIME = "updatetime";

    public static final String KEY_NOTE_COUNT = "noteCount";

    public static final String KEY_DOWNLOAD_URL = "downloadUrl";

    public static final String KEY_CLOUD_DISK_TYPE = "cloudDiskType";

    public static final String KEY_NAME = "name";

    public static final String KEY_CLOUD_TYPE = "cloudType";

    public static final String KEY_TYPE_2 = "type";

    public static final String KEY_BOOK_LIST = "bookList";

    /**
     * KEY_DEL_LIST and KEY_DEL_LIST_2 hold the same literal; likewise KEY_BOOK_MARK_LIST and
     * KEY_BOOKMARKS both hold "bookmarks".
     */
    public static final String KEY_DEL_LIST = "delList";

    public static final String KEY_DEL_ITEMS = "delItems";

    public static final String KEY_TOTAL = "total";

    public static final String KEY_DEVICE_NAME = "deviceName";

    public static final String KEY_TOTAL_PAGES = "totalPages";

    public static final String KEY_TYPE = "type";

    public static final String KEY_RES = "res";

    public static final String KEY_LCID = "lcid";

    public static final int DEFAULT_LIMIT = 20;

    public static final String CLOUD_TAG = "Cloud";

    /**
     * 发送数据到服务器的常量
     */
    public static final String KEY_BOOKS = "books";

    /**
     * The string values, not the constant names, become the JSON field names, so changing a
     * literal changes the field sent or read.
     */
    public static final String KEY_READ_POSITION = "readpostion";
    public static final String KEY_BOOK_TYPE = "bookType";
    public static final String KEY_READ_PERCENT = "readpercent";
    public static final String KEY_BOOK_ID = "bookid";
    public static final String KEY_CREATE_TIME = "ctime";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_STATUS = "status";
    public static final String KEY_MARK_NUM = "marknum";
    public static final String KEY_NOTE_NUM = "notenum";

    public static final String KEY_BOOK_MARK_LIST = "bookmarks";
    public static final String KEY_BOOKMARKS = "bookmarks";
    public static final String KEY_BOOK_NOTES = "booknotes";
    public static final String KEY_MARK_POSITION = "markpostion";
    public static final String KEY_MARK_PERCENT = "markpercent";
    public static final String KEY_MARK_STYLE = "markstyle";
    public static final String KEY_MARK_TIME = "marktime";
    public static final String KEY_UNIQUE_CHECK = "uniquecheck";
    public static final String KEY_UNIQUE_CHECKS = "uniquecheks";
    public static final String KEY_STYLE = "style";
    public static final String KEY_COLOR = "color";
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_REMARK = "remark";
    public static final String KEY_POSITION_START = "positionstart";
    public static final String KEY_POSITION_END = "positionend";
    public static final String KEY_POSITION_START_L = "positionstartl";
    public static final String KEY_POSITION_END_L = "positionendl";
    public static final String KEY_MARK_SUMMARY = "marksummary";
    public static final String KEY_DEL_LIST_2 = "delList";


    public static final String KEY_USR = "usr";
    public static final String KEY_BOOK_NOTES_MD5 = "booknotesmd5";
    public static final String KEY_BOOKMARKS_MD5 = "bookmarksmd5";
    public static final String KEY_BOOK_BASE = "bookbase";


    public static final String SECRET_KEY_HASH = "YOUR_SECRET_KEY_HASH";
    public static final String SIGN_SECRET_TAIL = "YOUR_SIGN_SECRET_TAIL";

    public static final String ALGO_MD5 = "MD5";
    public static final String ALGO_SHA1 = "SHA1";

    public static final String KEY_RGT = "rgt";
    public static final String KEY_CHAPTER_NAME = "chaptername";
    public static final String KEY_VERSION_LIST = "versionlist";

    public static final String KEY_BOOK_NOTES_VER_LIST = "booknotesVerList";
    public static final String KEY_BOOKMARKS_VER_LIST = "bookmarksVerList";
    public static final String KEY_MSG = "msg";



    /**
     * parseUniqueKey stores these as UniqueKey.type: 1 for a two-segment mark key, 2 for a
     * four-segment note key.
     */
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;


    /**
     * Sorts newest first: the larger updateTime returns -1, so 200 sorts before 100, and equal
     * times compare as 0.
     */
    public static Comparator<BookListItem> bookTimeComparator() {
        return new Comparator<BookListItem>() {
            @Override
            public int compare(BookListItem lhs, BookListItem rhs) {
                return lhs.updateTime == rhs.updateTime ? 0
                        : lhs.updateTime - rhs.updateTime > 0 ? -1
                        : 1;
            }
        };
    }

    /**
     * 服务器拉数据时间排序
     *
     * @return
     */
    public static Comparator<NoteItem> noteTimeComparator() {
        // Descending by time, like bookTimeComparator.
        return new Comparator<NoteItem>() {
            @Override
            public int compare(NoteItem lhs, NoteItem rhs) {
                return lhs.time == rhs.time ? 0
                        : lhs.time - rhs.time > 0 ? -1
                        : 1;
            }
        };
    }


    /**
     * 服务器拉数据时间排序
     *
     * @return
     */
    public static Comparator<BookHighLight> highLightStyleComparator() {
        // Descending by style, which highLightToJson treats as the local highlight time.
        return new Comparator<BookHighLight>() {
            @Override
            public int compare(BookHighLight lhs, BookHighLight rhs) {
                return lhs.style == rhs.style ? 0
                        : lhs.style - rhs.style > 0 ? -1
                        : 1;
            }
        };
    }


    /**
     * Ascending counterpart of highLightStyleComparator: the larger style returns 1 and sorts
     * later.
     */
    public static Comparator<BookHighLight> highLightStyleAscComparator() {
        return new Comparator<BookHighLight>() {
            @Override
            public int compare(BookHighLight lhs, BookHighLight rhs) {
                return lhs.style == rhs.style ? 0
                        : lhs.style - rhs.style > 0 ? 1
                        : -1;
            }
        };
    }


    /**
     * The summed expression is compared with String.compareTo, so the order is lexicographic, not
     * numeric; a key ending in "10" sorts before one ending in "9".
     */
    public static Comparator<BookHighLight> highLightKeyComparator() {
        return new Comparator<BookHighLight>() {
            @Override
            public int compare(BookHighLight lhs, BookHighLight rhs) {
                return (lhs.bookId + lhs.positionS + lhs.positionE).compareTo(rhs.bookId + rhs.positionS + rhs.positionE);
            }
        };
    }

    /**
     * Lexicographic order on bookId + position, as in highLightKeyComparator.
     */
    public static Comparator<BookMark> bookMarkKeyComparator() {
        return new Comparator<BookMark>() {

            @Override
            public int compare(BookMark lhs, BookMark rhs) {
                return (lhs.bookId + lhs.position).compareTo(rhs.bookId + rhs.position);
            }
        };
    }


    /**
     * Returns "" for a null item. An online-size book uses its numeric id. Otherwise an id is
     * given only when the path is non-empty and the file exists; a missing file gives "".
     */
    public static String getBookFileKey(BookItem item) {
        if (item == null) {
            return "";
        }

        if (BookDownloadHelper.isOnlineBookSize(item.mDownTotalSize)) {
            return String.valueOf(item.mBookID);
        }


        String md5 = "";
        if (!StringUtil.isEmpty(item.mFile) && FILE.isExist(item.mFile)) {

            // Types 9 and 10 use only the book id and give "" when it is 0. Type 5 uses the id
            // when it is non-zero and otherwise falls back to the file MD5, so type 5 with id 0
            // yields the MD5. Every other type uses the file MD5.
            switch (item.mType) {
                case 9:
                case 10:
                    // 只用书籍id，没有id时为空
                    if (item.mBookID != 0) {
                        md5 = String.valueOf(item.mBookID);
                    }
                    break;
                case 5:
                    if (item.mBookID != 0) {
                        md5 = String.valueOf(item.mBookID);
                        break;
                    }
                    md5 = core.getFileMD5(item.mFile);
                    break;
                default:
                    md5 = core.getFileMD5(item.mFile);
                    break;
            }

        }
        return md5;
    }


    /**
     * The three string values are wrapped in quotes without escaping, and the two version lists
     * are inserted raw, so they must already be JSON text such as "[...]"; a null string appears
     * as "null" inside quotes.
     */
    public static String buildBookSyncJson(String md5, String noteMD5, String markMD5,
                                           String strNotesVerList, String strMardsVerList) {
        StringBuilder builder = new StringBuilder();
        builder.append('{')
        .append("\"").append(KEY_BOOK_ID).append("\"").append(":").append("\"").append(md5).append("\"")
                .append(",").append("\"").append(KEY_BOOK_NOTES_MD5).append("\"").append(":").append("\"").append(noteMD5).append("\"")
                .append(",").append("\"").append(KEY_BOOKMARKS_MD5).append("\"").append(":").append("\"").append(markMD5).append("\"")
                .append(",").append("\"").append(KEY_BOOK_NOTES_VER_LIST).append("\"").append(":").append(strNotesVerList)
                .append(",").append("\"").append(KEY_BOOKMARKS_VER_LIST).append("\"").append(":").append(strMardsVerList)
                .append('}');
        return builder.toString();
    }



    /**
     * Fields default when absent. updatetime must parse as "yyyy-MM-dd HH:mm:ss" in the default
     * time zone; if it is missing or malformed, the parse throws and the whole item becomes null,
     * discarding the fields already read.
     */
    public static BookListItem parseBookInfo(JSONObject object) {
        BookListItem item = null;
        try {
            item = new BookListItem();
            item.bookId = object.optString(KEY_BOOK_ID);
            item.name = object.optString(KEY_NAME);
            item.type = object.optInt(KEY_TYPE);
            item.downloadUrl = object.optString(KEY_DOWNLOAD_URL);
            String strTime = object.optString(KEY_UPDATE_TIME);
            item.suffix = object.optString(KEY_SUFFIX);
            item.version = object.optInt(KEY_VERSION, 0);

            item.getDrmAuth = object.optBoolean(KEY_GET_DRM_AUTH, true); // 默认true
            item.noteCount = object.optInt(KEY_NOTE_COUNT, 0);
            item.author = object.optString(KEY_AUTHOR, "");
            item.chapterId = object.optInt(KEY_CHAPTER_ID, 1);// 默认第一章

            // The catalog type sits on bookCatalog itself, while the genre name, id and order come
            // from its nested data object; either level may be absent.
            JSONObject catalog = object.optJSONObject(KEY_BOOK_CATALOG);
            if (null != catalog) {
                JSONObject genre = catalog.optJSONObject(KEY_DATA);
                item.catalogType = catalog.optInt(KEY_TYPE_3);
                if (null != genre) {
                    item.genreName = genre.optString(KEY_GENRE_NAME);
                    item.genreId = genre.optInt(KEY_GENRE_ID);
                    item.orderId = genre.optInt(KEY_ORDER_ID);
                }

            }

            SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long times = simpleDateFormatter.parse(strTime).getTime();
            item.updateTime = times;
        } catch (Exception e) {
            e.printStackTrace();
            item = null;
        }
        return item;
    }



    /**
     * Returns null for a null or empty array. Otherwise each element is parsed on its own, and one
     * that throws (a non-object element, or a ctime that fails to parse) is skipped, so the list
     * can be shorter than the input or even empty.
     */
    public static ArrayList<CloudBookItem> parseCloudBookList(JSONArray array) {
        if (array != null && array.length() > 0) {
            ArrayList<CloudBookItem> books = new ArrayList<>();
            JSONObject object = null;

            SimpleDateFormat simpleDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long times;
            int length = array.length();
            for (int i = 0; i < length; i++) {
                try {
                    object = array.optJSONObject(i);

                    CloudBookItem item = new CloudBookItem();
                    item.bookId = object.optInt(KEY_BOOK_ID);
                    item.name = object.optString(KEY_NAME);
                    item.author = object.optString(KEY_AUTHOR);
                    String strTime = object.optString(KEY_CREATE_TIME);
                    item.lcid = object.optInt(KEY_LCID);
                    item.type = object.optInt(KEY_TYPE);
                    item.status = object.optInt(KEY_STATUS);
                    item.language = object.optInt(KEY_LANGUAGE);
                    times = simpleDateFormatter.parse(strTime).getTime();
                    item.createTime = times;
                    books.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return books;
        }
        return null;
    }

    /**
     * Takes the text before the first "_" as bookKey and the rest, leading "_" included, as the
     * suffix, then splits the suffix on the literal "#$$". For example "k_1#$$2" gives bookKey
     * "k", type 1 and startPosition "_1#$$2". Other segment counts leave only bookKey set, and a
     * null input returns null.
     */
    public static UniqueKey parseUniqueKey(String uniqueKey) {

        try {
            UniqueKey key = new UniqueKey();

            String prefix = uniqueKey.split("_")[0];
            key.bookKey = prefix;
            String suffix = uniqueKey.substring(prefix.length());
            String[] segments = suffix.split("#\\$\\$");
            if (segments.length == 2) {
                key.type = CloudUtil.VALUE_ONE;
                // mark
                key.startPosition = segments[0] + "#$$" + segments[1];
            } else if (segments.length == 4) {
                key.type = CloudUtil.VALUE_TWO;
                // note
                key.startPosition = segments[0] + "#$$" + segments[1];
                key.endPosition = segments[2] + "#$$" + segments[3];
            }
            return key;
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * No separator goes between v2 and v3: ("m","p","q") gives "m_pq".
     */
    public static String buildCompositeKey(String v1, String v2, String v3) {
        return v1 + "_" + v2 + v3;
    }

    /**
     * ("m","p") gives "m_p"; markToJson uses it for a mark's unique check.
     */
    public static String buildKey(String v1, String v2) {
        return v1 + "_" + v2;
    }

}
