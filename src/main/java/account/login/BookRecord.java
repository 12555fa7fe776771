/*
 * Holds one book's identity fields and its list of reading sessions, and converts them to and from
 * JSON. Both directions use the same keys, so a toJson result can be read back by fromJson.
 * addReadAction, fromJson and toJson are synchronized on the record.
 */
package account.login;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookRecord implements Serializable {

    public static final long serialVersionUID = 4852494032797209376L;

    public String bookId;

    public String bookName;

    public String fileType;

    public String endFlag;

    public ArrayList<ReadAction> readActions = new ArrayList<ReadAction>();

    public synchronized void addReadAction(long start, long end) {
        // Each call appends one new session and keeps the earlier ones.
        ReadAction readAction = new ReadAction();
        readAction.openDate = start;
        readAction.closeDate = end;
        readActions.add(readAction);
    }

    public BookRecord(String bookId, String bookName, String fileType, String endFlag) {
        this();

        this.bookId = bookId;
        this.bookName = bookName;
        this.fileType = fileType;
        this.endFlag = endFlag;
    }

    public BookRecord() {
    }

    public void addReadActions(ArrayList<ReadAction> readActions) {
        this.readActions.addAll(readActions);
    }

    public synchronized boolean fromJson(JSONObject obj) {
        // Returns false for null input. Scalar fields take defaults for missing keys, with endFlag
        // defaulting to "0".
        if (obj == null) {
            return false;
        }

        try {
            bookId = obj.optString("bookId", "");
            bookName = obj.optString("bookName", "");
            fileType = obj.optString("fileType", "");
            endFlag = obj.optString("endFlag", "0");

            JSONArray readActionArr = null;
            JSONObject json = null;
            int count = 0;

            // The old session list is replaced before the array is read. If readActions is
            // missing, getJSONArray throws and the method returns false, leaving the record with
            // the new scalar values and no sessions.
            readActions = new ArrayList<ReadAction>();

            readActionArr = obj.getJSONArray("readActions");
            count = readActionArr == null ? 0 : readActionArr.length();
            for (int i = 0; i < count; i++) {
                json = readActionArr.getJSONObject(i);

                ReadAction read = new ReadAction();
                // A session missing a time reads it as 0.
                read.openDate = json.optLong("openDate", 0);
                read.closeDate = json.optLong("closeDate", 0);

                readActions.add(read);
            }

            return true;
        } catch (Exception e) {
        }

        return false;
    }

    public synchronized JSONObject toJson() {
        JSONObject obj = null;
        JSONObject readAction = null;
        JSONArray readActionArr = null;

        // Any exception makes the whole result null rather than a partial object, and a null
        // session list is written as an empty array.
        try {
            obj = new JSONObject();

            obj.put("bookId", bookId);
            obj.put("bookName", bookName);
            obj.put("fileType", fileType);
            obj.put("endFlag", endFlag);

            int count;

            readActionArr = new JSONArray();

            count = readActions == null ? 0 : readActions.size();

            for (int i = 0; i < count; i++) {
                ReadAction action = readActions.get(i);
                readAction = new JSONObject();
                readAction.put("openDate", action.openDate);
                readAction.put("closeDate", action.closeDate);
                readActionArr.put(readAction);
            }
            obj.put("readActions", readActionArr);
        } catch (Exception e) {
            obj = null;
        }

        return obj;
    }
}
