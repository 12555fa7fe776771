/*
 * Plain holder for one bookmark row: the book's file identity, a page index and the time it was
 * added, as read and written by BookmarkDbHelper.
 */
package app.bookmark;

public class Bookmark {
	public String fileIdentity;
	public int pageIndex;
	public long addedTime;

	public void setFileIdentity(String coverPath) {
		this.fileIdentity = coverPath;
	}

	public String getFileIdentity() {
		return fileIdentity;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public long getAddedTime() {
		return addedTime;
	}

	public void setAddedTime(long addedTime) {
		this.addedTime = addedTime;
	}
}
