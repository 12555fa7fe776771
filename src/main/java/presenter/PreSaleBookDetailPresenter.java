package presenter;

import com.google.gson.Gson;
import com.torbedor.iReader.active.bean.PreSaleInfoBean;
import com.torbedor.iReader.active.welfare.fragment.PreSaleBookDetailFragment;
import com.torbedor.iReader.app.APP;
import com.torbedor.read.R;

import java.util.HashMap;

/**
 * Loads one pre-sale activity (the body is a PreSaleInfoBean) for its page and places the order.
 */
public class PreSaleBookDetailPresenter {

    public PreSaleBookDetailFragment fragment;
    public String id;
    public String bookId;

    public PreSaleBookDetailPresenter(PreSaleBookDetailFragment fragment, String id, String bookId) {
        this.fragment = fragment;
        this.id = id;
        this.bookId = bookId;
    }

    public void loadPreSaleInfo() {
        fragment.showLoading();
        WelfareRequest.get(WelfareRequest.url("presale/info") + "?id=" + id + "&book_id=" + bookId, body -> {
            PreSaleInfoBean info = null;
            try {
                info = body == null ? null : new Gson().fromJson(body.toString(), PreSaleInfoBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info == null) {
                fragment.showEmptyState();
            } else {
                fragment.renderData(info);
            }
        });
    }

    /** On success the order button turns to its ordered state. */
    public void orderPreSale() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("book_id", bookId);
        APP.showProgressDialog(APP.getString(R.string.dealing_tip));
        WelfareRequest.post(WelfareRequest.url("presale/order"), params, body -> {
            APP.hideProgressDialog();
            if (body == null) {
                APP.showToast(R.string.tip_net_error);
            } else {
                fragment.disableOrderButton();
            }
        });
    }
}
