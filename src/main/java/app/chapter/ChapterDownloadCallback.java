/*
 * Outcome hooks for a chapter download: completed, cancelled or failed.
 */
package app.chapter;

public interface ChapterDownloadCallback
{
	public void onComplete();
	public void onCancel();
	public void onFailed();
}
