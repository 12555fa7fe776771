package assetbean;

import com.torbedor.iReader.nativeBookStore.model.LoadMoreStatusBean;

/**
 * A row of the other assets list (coins, vouchers): its date and the amount.
 */
public class AssetOtherItem implements LoadMoreStatusBean {
    public String date;
    public String value;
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
