package downloadinfo;

import java.util.List;

/**
 * One page of a batch download: the chapters' download URLs, whether it is the last page, and the
 * API to ask for the next page.
 */
public interface BatchDownloadInfo {
    String getBatchDownloadAPIUrl();

    List<ChapDownloadItem> getChapDownList();

    int getMaxChapId();

    boolean isDownloadListEmpty();

    boolean isEnd();

    class ChapDownloadItem {
        public final int chapterId;
        public final String url;

        public ChapDownloadItem(int chapterId, String url) {
            this.chapterId = chapterId;
            this.url = url;
        }
    }
}
