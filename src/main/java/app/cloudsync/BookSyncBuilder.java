/*
 * Builds the JSON text uploaded to sync one book's reading state. The payload holds a base object,
 * the book's bookmarks, its highlight notes, and the keys of marks pending deletion. buildBookJson
 * sends every mark and note stored for the book, while buildSyncJson sends only the rows whose ids
 * it is given. In both, the mark and note builders run before the base builder, because they set
 * markCount and noteCount, which the base object reports. The public fields are filled as a side
 * effect of each build and are shared across calls on the same instance.
 */
package app.cloudsync;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.component.reader.impl.note.highlight.BookHighLight;
import com.torbedor.iReader.read.Book.BookItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.book.BookMark;
import util.StringUtil;

public class BookSyncBuilder {

    public static final String CLOUD_TAG = "Cloud";

    /**
     * Copied into every base object under the deviceName key.
     */
    public String deviceName;

    public String bookName;
    /**
     * Set by buildBookBaseJson from the stored book row; they keep their previous values if the
     * query throws before reaching them.
     */
    public String readPosition;
    public float readPercent;
    public long readTime;

    public int bookType;
    /**
     * Written by the mark and note builders and then read by buildBookBaseJson, so they only hold
     * correct numbers when those builders ran first in the same build.
     */
    public int markCount;
    public int noteCount;

    public BookSyncBuilder(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Produces an object of the form
     * {"bookbase":{...},"bookmarks":[m1,m2],"booknotes":[],"delList":[]}; when there are no marks
     * or notes, the empty string from a builder becomes an empty array.
     */
    public String buildBookJson(long bookId, String bookMD5) {
        StringBuilder builder = new StringBuilder();


        // 先统计书签和笔记数量，再生成 bookbase
        final String MARK_JSON = buildBookMarksJson(bookId, bookMD5);
        final String NOTE_JSON = buildBookNotesJson(bookId, bookMD5);
        // Must come after the two list builders; run earlier, it would report the counts left over
        // from the previous call.
        final String BOOK_BASE_JSON = buildBookBaseJson(bookId, bookMD5);
        builder.append('{')
                .append("\"").append(CloudUtil.KEY_BOOK_BASE).append("\"").append(":").append(BOOK_BASE_JSON)
                .append(",").append("\"").append(CloudUtil.KEY_BOOK_MARK_LIST).append("\"").append(":")
                .append('[').append(MARK_JSON).append(']')
                .append(",").append("\"").append(CloudUtil.KEY_BOOK_NOTES).append("\"").append(":")
                .append('[').append(NOTE_JSON).append(']')
                .append(',');
        //把删除的mark添加到json中
        ArrayList<String> delList = CloudSyncManager.getInstance().getPendingMarks(bookMD5);
        // The pending deleted-mark keys for this book come from CloudSyncManager; a null or empty
        // result still yields [], so the delList key is always present.
        JSONArray sdel = null;
        if (delList != null && !delList.isEmpty()) {
            sdel = new JSONArray(delList);
        } else {
            sdel = new JSONArray();
        }

        builder.append("\"").append(CloudUtil.KEY_DEL_LIST_2).append("\"").append(":").append(sdel.toString())
                .append('}');

        return builder.toString();

    }

    /**
     * ids are highlight row ids and mids are bookmark row ids (note the order); the output has the
     * same shape as buildBookJson's, limited to those rows.
     */
    public String buildSyncJson(ArrayList<Long> ids, ArrayList<Long> mids, long bookId, String bookMD5) {
        StringBuilder builder = new StringBuilder();
        final String MARK_JSON = marksByIdsToJson(mids, bookId, bookMD5);
        final String NOTE_JSON = buildNotesJsonByIds(ids, bookId, bookMD5);
        final String BOOK_BASE_JSON = buildBookBaseJson(bookId, bookMD5);
        builder.append('{')
                .append("\"").append(CloudUtil.KEY_BOOK_BASE).append("\"").append(":").append(BOOK_BASE_JSON)
                .append(",").append("\"").append(CloudUtil.KEY_BOOK_MARK_LIST).append("\"").append(":")
                .append('[').append(MARK_JSON).append(']')
                .append(",").append("\"").append(CloudUtil.KEY_BOOK_NOTES).append("\"").append(":")
                .append('[').append(NOTE_JSON).append(']')
                .append(',');
        //把删除的mark添加到json中
        ArrayList<String> delList = CloudSyncManager.getInstance().getPendingMarks(bookMD5);
        JSONArray sdel = null;
        if (delList != null && !delList.isEmpty()) {
            sdel = new JSONArray(delList);
        } else {
            sdel = new JSONArray();
        }

        builder.append("\"").append(CloudUtil.KEY_DEL_LIST_2).append("\"").append(":").append(sdel.toString())
                .append('}');

        return builder.toString();

    }


    /**
     * Loads all bookmarks of the book, sorts them by their bookId+position key, and joins their
     * JSON objects with commas but no brackets; returns "" and sets markCount to 0 when the query
     * gives null or nothing.
     */
    private String buildBookMarksJson(long bookId, String bookMD5) {
        ArrayList<BookMark> bookmarks = DBAdapter.getInstance()
                .queryBookMarksA(bookId);
        markCount = null == bookmarks ? 0 : bookmarks.size();
        if(markCount>0) {
            Collections.sort(bookmarks, CloudUtil.bookMarkKeyComparator());
        }
        markCount = null == bookmarks ? 0 : bookmarks.size();
        if (markCount == 0) {
            return "";
        }
        StringBuilder markBuilder = new StringBuilder();
        // A comma goes only between elements, so three marks give "a,b,c" and one mark gives "a".
        for (int i = 0; i < markCount; i++) {
            BookMark mark = bookmarks.get(i);
            markBuilder.append(markToJson(mark, bookMD5));
            if (i < markCount - 1) {
                markBuilder.append(',');
            }
        }
        return markBuilder.toString();
    }

    /**
     * Same flow as the bookmark builder, for highlights: sorted by the bookId+start+end key only
     * when there are two or more, and it returns "" with noteCount 0 when there are none.
     */
    private String buildBookNotesJson(long bookId, String bookMD5) {
        List<BookHighLight> bookHighLights = DBAdapter.getInstance().queryHighLightsList(bookId);
        noteCount = null == bookHighLights ? 0 : bookHighLights.size();
        if (noteCount > 1) {
            Collections.sort(bookHighLights, CloudUtil.highLightKeyComparator());
        }

        noteCount = null == bookHighLights ? 0 : bookHighLights.size();

        if (noteCount == 0) {
            return "";
        }

        StringBuilder highLightBuilder = new StringBuilder();
        for (int i = 0; i < noteCount; i++) {
            BookHighLight highLight = bookHighLights.get(i);
            highLightBuilder.append(highLightToJson(highLight, bookMD5, bookId));
            if (i < noteCount - 1) {
                highLightBuilder.append(',');
            }
        }
        return highLightBuilder.toString();
    }

    /**
     * Any exception, such as a null row making the field access throw, is swallowed and whatever
     * was already put is returned, down to "{}" if the first access fails.
     */
    private String buildBookBaseJson(long bookId, String bookMD5) {
        JSONObject jobBookBase = new JSONObject();
        BookItem bookItemDB = null;
        try {

            bookItemDB = DBAdapter.getInstance().queryBook(
                    bookId);
            bookName = bookItemDB.mName;
            readPercent = bookItemDB.mReadPercent;
            readPosition = bookItemDB.mReadPosition;
            readTime = bookItemDB.mReadTime;
            bookType = bookItemDB.mType;

            jobBookBase.put(CloudUtil.KEY_NAME, bookItemDB.mName);
            jobBookBase.put(CloudUtil.KEY_TYPE, bookItemDB.mType);
            jobBookBase.put(CloudUtil.KEY_READ_POSITION, bookItemDB.mReadPosition);
            jobBookBase.put(CloudUtil.KEY_READ_PERCENT, bookItemDB.mReadPercent);
            // The bookid key carries the MD5 string passed in, not the numeric bookId.
            jobBookBase.put(CloudUtil.KEY_BOOK_ID, bookMD5);
            jobBookBase.put(CloudUtil.KEY_UPDATE_TIME, bookItemDB.mReadTime);

            // These are the counts from whichever mark and note builders ran last on this
            // instance.
            jobBookBase.put(CloudUtil.KEY_MARK_NUM, markCount);
            jobBookBase.put(CloudUtil.KEY_NOTE_NUM, noteCount);
            jobBookBase.put(CloudUtil.KEY_DEVICE_NAME, deviceName);

        } catch (Exception e) {
            // 查询失败时只返回已写入的部分
        }
        return jobBookBase.toString();
    }


    /**
     * The unique check is bookMD5 + "_" + position, for example "m_p" for MD5 "m" and position
     * "p"; an empty remark is sent as "".
     */
    private String markToJson(BookMark bookMark, String bookMD5) {
        String uniqueCheck = CloudUtil.buildKey(bookMD5, bookMark.position);
        JSONObject jobMark = new JSONObject();
        try {
            jobMark.put(CloudUtil.KEY_UNIQUE_CHECK, uniqueCheck);
            jobMark.put(CloudUtil.KEY_MARK_SUMMARY, StringUtil.isEmpty(bookMark.remark) ? "" : bookMark.remark);
            jobMark.put(CloudUtil.KEY_MARK_POSITION, bookMark.position);
            jobMark.put(CloudUtil.KEY_MARK_PERCENT, bookMark.percent);
            jobMark.put(CloudUtil.KEY_MARK_STYLE, bookMark.type);
            jobMark.put(CloudUtil.KEY_MARK_TIME, bookMark.time);

        } catch (JSONException e) {
        }
        return jobMark.toString();
    }


    /**
     * The unique check joins the MD5, "_", the start and the end position, with no separator
     * between the two positions; for example "m", "s", "e" give "m_se".
     */
    private String highLightToJson(BookHighLight highLight, String bookMD5, long bookId) {
        JSONObject jobHighLight = new JSONObject();
        try {
            jobHighLight.put(CloudUtil.KEY_UNIQUE_CHECK, CloudUtil.buildCompositeKey(bookMD5, highLight.positionS, highLight.positionE));
            jobHighLight.put(CloudUtil.KEY_STYLE, 0); // 默认样式传0
            jobHighLight.put(CloudUtil.KEY_COLOR, highLight.color);
            jobHighLight.put(CloudUtil.KEY_SUMMARY, StringUtil.isEmpty(highLight.summary) ? "" : highLight.summary);
            jobHighLight.put(CloudUtil.KEY_COLOR, highLight.color);
            // remark uses isBlank while summary uses isEmpty, so a whitespace-only remark is sent
            // as "" but a whitespace-only summary is sent as is.
            jobHighLight.put(CloudUtil.KEY_REMARK, StringUtil.isBlank(highLight.remark) ? "" : highLight.remark);
            jobHighLight.put(CloudUtil.KEY_POSITION_START, highLight.positionS);
            jobHighLight.put(CloudUtil.KEY_POSITION_END, highLight.positionE);
            jobHighLight.put(CloudUtil.KEY_POSITION_START_L, highLight.positionSL);
            jobHighLight.put(CloudUtil.KEY_POSITION_END_L, highLight.positionEL);
            jobHighLight.put(CloudUtil.KEY_MARK_TIME, highLight.style == 0 ? System.currentTimeMillis() : highLight.style);// 书籍本地高亮存的时间(JNI中的style),为0时取系统时间。

        } catch (JSONException e) {
        }
        return jobHighLight.toString();
    }


    /**
     * Each id is looked up one at a time and ids with no row are dropped, so markCount ends as the
     * number found: three ids with one missing row give markCount 2.
     */
    private String marksByIdsToJson(ArrayList<Long> mids, long bookId, String bookMD5) {

        markCount = mids == null ? 0 : mids.size();
        List<BookMark> bmarks = new ArrayList<>();
        for (int i = 0; i < markCount; i++) {
            BookMark mark = DBAdapter.getInstance().queryBookMarksByKeyId(mids.get(i));
            if (mark != null) {
                bmarks.add(mark);
            }
        }

        markCount = bmarks == null ? 0 : bmarks.size();
        if (markCount == 0) {
            return "";
        }
        if (markCount > 1) {
            Collections.sort(bmarks, CloudUtil.bookMarkKeyComparator());
        }
        StringBuilder markBuilder = new StringBuilder();
        for (int i = 0; i < markCount; i++) {
            BookMark mark = bmarks.get(i);
            markBuilder.append(markToJson(mark, bookMD5));
            if (i < markCount - 1) {
                markBuilder.append(',');
            }
        }
        return markBuilder.toString();
    }


    /**
     * Same as the bookmark-by-id builder, for highlights: missing rows are skipped, and sorting
     * and comma-joining follow the full-book note builder.
     */
    private String buildNotesJsonByIds(ArrayList<Long> ids, long bookId, String bookMD5) {

        noteCount = ids == null ? 0 : ids.size();
        List<BookHighLight> bookHighLights = new ArrayList<>();
        for (int i = 0; i < noteCount; i++) {
            BookHighLight note = DBAdapter.getInstance().queryHighLightByKeyID(ids.get(i));
            if (note != null) {
                bookHighLights.add(note);
            }
        }
        noteCount = bookHighLights.size();
        if (noteCount <= 0) {
            return "";
        }
        if (noteCount > 1) {
            Collections.sort(bookHighLights, CloudUtil.highLightKeyComparator());
        }

        StringBuilder highLightBuilder = new StringBuilder();
        for (int i = 0; i < noteCount; i++) {
            BookHighLight highLight = bookHighLights.get(i);
            highLightBuilder.append(highLightToJson(highLight, bookMD5, bookId));
            if (i < noteCount - 1) {
                highLightBuilder.append(',');
            }
        }
        return highLightBuilder.toString();
    }

}
