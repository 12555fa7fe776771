package cartoon.download;

import app.cartoon.PageLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The comic reader's flat page list, shared by the list adapter (CartoonPageAdapter) and the pager
 * adapter (CartoonPagerAdaper). pages is bracketed by a head sentinel (pageIndex Integer.MIN_VALUE)
 * and a tail sentinel (Integer.MAX_VALUE). Each sentinel stands for the neighboring chapter.
 */
public class PageList implements PageSource {

	public List<PageLayout.PageEntry> pages;
	public PageLayout.PageEntry headSentinel;
	public PageLayout.PageEntry tailSentinel;

	public PageList() {
		pages = new ArrayList<PageLayout.PageEntry>();
		headSentinel = new PageLayout.PageEntry(null);
		headSentinel.pageIndex = Integer.MIN_VALUE;
		tailSentinel = new PageLayout.PageEntry(null);
		tailSentinel.pageIndex = Integer.MAX_VALUE;
	}

	@Override
	public void prependPages(List<PageLayout.PageEntry> pages) {
		// Does nothing on an empty list, so resetPages must run first. New pages go after the head
		// sentinel when it is present.
		if (pages == null || this.pages == null || this.pages.size() <= 0) {
			return;
		}
		if (this.pages.get(0).pageIndex == Integer.MIN_VALUE) {
			this.pages.addAll(1, pages);
		} else {
			this.pages.addAll(0, pages);
		}
	}

	@Override
	public void appendPages(List<PageLayout.PageEntry> pages) {
		if (pages == null || this.pages == null || this.pages.size() <= 0) {
			return;
		}
		// Inserts before the tail sentinel so it stays last.
		if (this.pages.get(this.pages.size() - 1).pageIndex == Integer.MAX_VALUE) {
			this.pages.addAll(this.pages.size() - 1, pages);
		} else {
			this.pages.addAll(pages);
		}
	}

	@Override
	public List<PageLayout.PageEntry> getPages() {
		return pages;
	}

	@Override
	public void removeTailSentinel() {
		if (pages == null || pages.size() <= 0) {
			return;
		}
		PageLayout.PageEntry lastPage = pages.get(pages.size() - 1);
		if (lastPage.pageIndex == Integer.MAX_VALUE) {
			pages.remove(pages.size() - 1);
		}
	}

	@Override
	public void resetPages() {
		if (pages == null) {
			pages = new ArrayList<PageLayout.PageEntry>();
		}
		pages.clear();
		pages.add(headSentinel);
		pages.add(tailSentinel);
	}

	@Override
	public int getPageCount() {
		return pages == null ? 0 : pages.size();
	}

	@Override
	public PageLayout.PageEntry get(int index) {
		int cnt = getPageCount();
		if ((index < 0) || (index >= cnt)) {
			return null;
		}
		return pages.get(index);
	}

	@Override
	public void removeHeadSentinel() {
		if (pages == null || pages.size() <= 0) {
			return;
		}
		PageLayout.PageEntry firstPage = pages.get(0);
		if (firstPage.pageIndex == Integer.MIN_VALUE) {
			pages.remove(0);
		}
	}

	@Override
	public void clearPages() {
		if (pages == null || pages.size() <= 0)
			return;
		pages.clear();
	}

	@Override
	public int findPosition(int chapterId, int pageIndex) {
		if (pages == null || pages.size() <= 0) {
			return -1;
		}
		for (int i = 0, n = pages.size(); i < n; ++i) {
			PageLayout.PageEntry pe = pages.get(i);
			// Entries with no pageLayout are skipped.
			if (pe.pageIndex == pageIndex && null != pe.chapter && pe.chapter.chapterId == chapterId) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 获取末端章节id，可能会有末端标记
	 */
	@Override
	public int getLastChapterId() {
		if (pages == null || pages.size() <= 0) {
			return -1;
		}
		PageLayout.PageEntry lastPage = pages.get(pages.size() - 1);
		// The size check keeps a lone tail sentinel, which then yields -1.
		if (lastPage.pageIndex == Integer.MAX_VALUE && pages.size() > 1) {
			lastPage = pages.get(pages.size() - 2);
		}
		if (lastPage.pageIndex != Integer.MIN_VALUE && lastPage.pageIndex != Integer.MAX_VALUE && lastPage.chapter != null) {
			return lastPage.chapter.chapterId;
		}
		return -1;
	}

	/**
	 * 获取前端章节id，可能会有前端标记
	 */
	@Override
	public int getFirstChapterId() {
		if (pages == null || pages.size() <= 0) {
			return -1;
		}
		PageLayout.PageEntry firstPage = pages.get(0);
		if (firstPage.pageIndex == Integer.MIN_VALUE && pages.size() > 1) {
			firstPage = pages.get(1);
		}
		if (firstPage.pageIndex != Integer.MIN_VALUE && firstPage.pageIndex != Integer.MAX_VALUE && firstPage.chapter != null) {
			return firstPage.chapter.chapterId;
		}
		return -1;
	}

	@Override
	public void setPages(List<PageLayout.PageEntry> pages) {
		if (pages == null) {
			return;
		}
		// Keeps the caller's list itself, so later changes by either side are shared. A null
		// argument keeps the current list.
		this.pages = pages;
	}

	/**
	 * Puts the head sentinel back in front when it is missing. Before chapter 1 it stands for no
	 * chapter, so reaching it brings the first-chapter tip.
	 */
	@Override
	public void addFirstTip() {
		if (pages.isEmpty() || pages.get(0).pageIndex != Integer.MIN_VALUE) {
			pages.add(0, headSentinel);
		}
	}

	/** Puts the tail sentinel back at the end when it is missing. */
	@Override
	public void addLastTip() {
		if (pages.isEmpty() || pages.get(pages.size() - 1).pageIndex != Integer.MAX_VALUE) {
			pages.add(tailSentinel);
		}
	}
}
