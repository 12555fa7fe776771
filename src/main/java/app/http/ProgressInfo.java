/*
 * Progress snapshot that HttpRequestBase sends with events 7 and 8.
 */
package app.http;

public class ProgressInfo {

    public int contentLength;
    public int downloadedBytes;
    public String filePath;
    public String url;
}
