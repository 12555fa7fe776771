/*
 * Holds the chapters of one list section together with its type and splits them into fixed-size
 * pages, each page shown as one child row. addItem keeps chapterIndex unique, removeItem and
 * sortItems work by chapterIndex, and getTotalSize sums fileSize for the header label.
 */
package cartoon.download;

import app.cartoon.BookDownloadHelper;
import app.cartoon2.DownloadChapterItem;

import com.torbedor.iReader.app.APP;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DownloadGroup {

    /**
     * 分组内所有的item项
     */
    public ArrayList<DownloadChapterItem> items;

    public int type;

    /**
     * Read once when each group is created; every page computation uses this value.
     */
    public final int pageSize = BookDownloadHelper.getPageSize(APP.getAppContext());

    public DownloadGroup(int type) {
        this.type = type;
        items = new ArrayList<DownloadChapterItem>();
    }

    public void clearItems() {
        items.clear();
    }

    public void sortItems() {
        if (items.size() > 1) {
            Collections.sort(items, new Comparator<DownloadChapterItem>() {

                @Override
                public int compare(DownloadChapterItem lhs, DownloadChapterItem rhs) {
                    // Orders the chapters by ascending chapterIndex.
                    return lhs.chapterIndex > rhs.chapterIndex ? 1 : -1;
                }
            });
        }
    }

    /**
     * A chapter whose chapterIndex is already present is ignored, so the group never holds two
     * entries for one chapter.
     */
    public void addItem(DownloadChapterItem addChapter) {
        boolean bFind = false;
        int nSize = items.size();
        for (int i = 0; i < nSize; ++i) {
            DownloadChapterItem chapter = items.get(i);
            if (chapter.chapterIndex == addChapter.chapterIndex) {
                bFind = true;
                break;
            }
        }
        if (!bFind) {
            items.add(addChapter);
        }
    }

    public ArrayList<Integer> getItemIds() {
        ArrayList<Integer> selected = new ArrayList<Integer>();
        int nSize = getItemCount();
        for (int i = 0; i < nSize; ++i) {
            DownloadChapterItem chapter = items.get(i);
            selected.add(chapter.chapterIndex);
        }
        return selected;
    }

    public ArrayList<DownloadChapterItem> getItems() {
        return items;
    }

    public long getTotalSize() {
        int nSize = items == null ? 0 : items.size();
        long nTotalSize = 0;
        for (int i = 0; i < nSize; ++i) {
            nTotalSize += items.get(i).fileSize;
        }
        return nTotalSize;
    }


    /**
     * Removes the first chapter with the given index and returns it; when there is no such chapter
     * it returns null and leaves the list unchanged.
     */
    public DownloadChapterItem removeItem(int nChapterIndex) {
        int nSize = items.size();
        int nRemoveIndex = -1;
        for (int i = 0; i < nSize; ++i) {
            DownloadChapterItem chapterInfo = items.get(i);
            if (chapterInfo.chapterIndex == nChapterIndex) {
                nRemoveIndex = i;
                break;
            }
        }
        if (nRemoveIndex != -1) {
            return items.remove(nRemoveIndex);
        }
        return null;
    }

    public ArrayList<DownloadChapterItem> getPage(int nPage) {
        int nSize = items.size();
        // Page n covers indexes n*pageSize up to (n+1)*pageSize-1, clipped to the list size. For
        // example, with a pageSize of 10 and 25 items, page 2 holds indexes 20 to 24, and page 3
        // is empty.
        int nStartIndex = nPage * pageSize;
        int nEndIndex = nStartIndex + pageSize;
        ArrayList<DownloadChapterItem> pageItemList = new ArrayList<DownloadChapterItem>();
        for (int i = nStartIndex; i < nEndIndex && i < nSize; ++i) {
            pageItemList.add(items.get(i));
        }
        return pageItemList;
    }

    public int getPageCount() {
        int nSize = items.size();
        // Rounds up: 25 items with a pageSize of 10 give 2 full pages plus 1 partial page, 3 in
        // total; an empty group has 0 pages.
        int nAppend = nSize % pageSize == 0 ? 0 : 1;
        int nPageCount = nSize / pageSize + nAppend;
        return nPageCount;
    }

    public int getItemCount() {
        int nSize = items.size();
        return nSize;
    }
}
