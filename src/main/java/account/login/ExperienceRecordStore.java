/*
 * Keeps reading records in a stat file that holds one JSON object per line, and turns them into
 * one upload payload. appendRecord writes a BookRecord with one read action as a UTF-8 JSON line
 * ending in CRLF. buildUploadJson reads those lines back and merges records by book name in
 * first-seen order. It then wraps them with the stored order id and the user name. The order id is
 * read from SPHelperTemp under Exp_Syn_Date_OrderId, both at construction and again at build time.
 */
package account.login;

import android.text.TextUtils;

import com.torbedor.iReader.DB.SPHelperTemp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExperienceRecordStore {

    /**
     * orderId is refreshed by buildUploadJson, so the constructor value can be replaced.
     */
    public String userName, orderId;

    public ExperienceRecordStore(String userName) {
        this.userName = userName;
        this.orderId = SPHelperTemp.getInstance()
                .getString("Exp_Syn_Date_OrderId", "");
    }

    /**
     * Each call appends one line; nothing is returned and errors are swallowed.
     */
    public void appendRecord(String bookId, String bookName, String bookType, String isComplete,
                             long beginTime, long endTime) {
        BookRecord book = new BookRecord(bookName, bookId, bookType, isComplete);
        book.addReadAction(beginTime, endTime);
        JSONObject json = book.toJson();
        if (json == null)
            return;
        String msg = json.toString();
        if (TextUtils.isEmpty(msg))
            return;
        // The CRLF separator lets readLine in buildUploadJson split records back apart.
        msg += "\r\n";

        RandomAccessFile raf = null;
        try {
            File file = new File(ReadStatStore.statFilePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            raf = new RandomAccessFile(ReadStatStore.statFilePath, "rw");
            // The file is created first if missing, so a new file has length 0 and the write
            // starts at the beginning.
            long fileLen = file.length();
            raf.seek(fileLen);
            raf.write(msg.getBytes("UTF-8"));
        } catch (Exception ex) {
        } finally {
            try {
                raf.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns an empty string when the file is missing, holds no parseable record, userName is
     * empty, or any error occurs.
     */
    public String buildUploadJson() {
        String msg = "";
        try {
            File file = new File(ReadStatStore.statFilePath);

            if (file.exists()) {
                BufferedReader reader = new BufferedReader(
                        new FileReader(file));
                String str = null;
                LinkedHashMap<String, BookRecord> hashMap = new LinkedHashMap<String, BookRecord>();
                try {
                while ((str = reader.readLine()) != null) {
                    // An empty line stops reading, so any records after it are ignored.
                    if (TextUtils.isEmpty(str))
                        break;
                    BookRecord br = new BookRecord();
                    boolean parsed;
                    try {
                        parsed = br.fromJson(new JSONObject(str));
                    } catch (Exception e) {
                        // Lines that are not valid JSON are skipped rather than ending the read.
                        continue;
                    }
                    if (parsed) {
                        // Example: two lines for one book with end flags 0 then 1 give one record
                        // with flag 1 and both read actions. The first line's other fields are
                        // kept.
                        if (hashMap.containsKey(br.bookName)) {
                            BookRecord obj = hashMap.get(br.bookName);
                            if (br.endFlag.equals("1")) {
                                obj.endFlag = br.endFlag;
                            }
                            obj.addReadActions(br.readActions);
                        } else {
                            hashMap.put(br.bookName, br);
                        }
                    }
                }

                } finally {
                    reader.close();
                }
                // Re-read here so the payload carries the latest stored order id.
                this.orderId = SPHelperTemp.getInstance()
                        .getString("Exp_Syn_Date_OrderId", "");
                if (hashMap.size() != 0 && !TextUtils.isEmpty(userName)) {
                    JSONObject json = new JSONObject();
                    json.put("orderId", orderId);
                    json.put("userName", userName);
                    JSONArray array = new JSONArray();
                    for (Map.Entry<String, BookRecord> entry : hashMap.entrySet()) {
                        array.put(entry.getValue().toJson());
                    }
                    json.put("uploadItems", array);
                    msg = json.toString();
                }
            }
        } catch (Exception ex) {

        }

        return msg;
    }
}
