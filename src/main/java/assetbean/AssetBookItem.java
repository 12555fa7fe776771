package assetbean;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreStatusBean;

/**
 * A bought book in the asset list: the book, what it cost, when, its cover and its link; type 10 is a
 * whole-book purchase, downloaded at once.
 */
public class AssetBookItem implements LoadMoreStatusBean {
    public String bookId;
    public String bookName;
    public String price;
    public String time;
    public String coverUrl;
    public String url;
    public int type;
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
