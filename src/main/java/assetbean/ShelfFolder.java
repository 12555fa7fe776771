package assetbean;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreStatusBean;

/**
 * A chapter of a batch purchase.
 */
public class ShelfFolder implements LoadMoreStatusBean {
    public String chapterId;
    public String chapterName;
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
