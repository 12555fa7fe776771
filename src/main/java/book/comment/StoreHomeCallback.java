package book.comment;

import com.torbedor.iReader.nativeBookStore.adapter.StoreHomePageRVAdapter;

import app.net.ApiCall;
import app.net.ApiCallback;
import app.net.ApiResponse;

import campaign.CampaignResult;

/**
 * Campaign result callback holding a store home adapter; neither a response nor a failure changes
 * any state here.
 */
public class StoreHomeCallback implements ApiCallback<CampaignResult> {

    public final StoreHomePageRVAdapter adapter;

    public StoreHomeCallback(StoreHomePageRVAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(ApiCall<CampaignResult> call, ApiResponse<CampaignResult> response) {
    }

    @Override
    public void onFailure(ApiCall<CampaignResult> call, Throwable throwable) {
    }
}
