package assetbean;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreStatusBean;

/**
 * A purchase record of one book: one chapter (chapterCount 1) or a batch of chapters, which rowKey
 * names.
 */
public class ShelfBook implements LoadMoreStatusBean {
    public String chapterId;
    public String chapterName;
    public int chapterCount;
    public String rowKey;
    public String price;
    public String time;
    public int mLoadStatus = 2;

    @Override
    public int getLoadStatus() {
        return mLoadStatus;
    }

    @Override
    public void setLoadStatus(int status) {
        mLoadStatus = status;
    }
}
