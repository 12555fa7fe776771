package cartoon.download;

import java.util.List;

import app.cartoon.PageLayout;

/**
 * The flat list of comic pages a reader view shows, bracketed by head and tail sentinels.
 */
public interface PageSource {

    void prependPages(List<PageLayout.PageEntry> pages);

    void appendPages(List<PageLayout.PageEntry> pages);

    List<PageLayout.PageEntry> getPages();

    void setPages(List<PageLayout.PageEntry> pages);

    void removeHeadSentinel();

    void removeTailSentinel();

    void resetPages();

    void clearPages();

    int getPageCount();

    PageLayout.PageEntry get(int index);

    int findPosition(int chapterId, int pageIndex);

    int getFirstChapterId();

    int getLastChapterId();

    void addFirstTip();

    void addLastTip();
}
