/*
 * Plain record of one downloadable book, filled from a JSON object by fromJson and rendered as
 * text by toString.
 */
package app.classify;

import org.json.JSONObject;

public class ClassifyBook {

    public String downloadUrl;
    public String fileName;
    public int bookId;
    public String bookName;
    public int bookType;

    /**
     * optString and optInt do not throw on a missing key; they give an empty string or 0, so a
     * partial object still yields a book with blank fields.
     */
    public static ClassifyBook fromJson(JSONObject src) {
        ClassifyBook dst = new ClassifyBook();
        dst.bookName = src.optString("name");
        dst.bookId = src.optInt("id");
        dst.bookType = src.optInt("type");
        dst.downloadUrl = src.optString("download_url");
        dst.fileName = src.optString("file_name");
        return dst;
    }

    @Override
    public String toString() {
        return "ClassfyBookBean{" + "bookId=" + bookId + ", bookType=" + bookType
                + ", fileName='" + fileName + '\'' + ", bookName='" + bookName + '\''
                + ", mDownloadUrl='" + downloadUrl + '\'' + '}';
    }
}
