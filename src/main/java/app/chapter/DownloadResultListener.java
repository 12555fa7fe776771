/*
 * Callback that receives a DownloadRecord together with an eligibility flag.
 */
package app.chapter;

public interface DownloadResultListener {
    void onResult(DownloadRecord record, boolean eligibility);
}
