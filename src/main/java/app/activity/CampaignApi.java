/*
 * Wraps the campaign endpoints of CampaignService. Each fetch method puts its query values into a
 * map and passes that map to RequestHeaders.buildHeaders. It then hands the resulting sign, client
 * and timestamp, followed by its raw arguments, to the matching service method and returns that
 * method's ApiCall.
 */
package app.activity;

import java.util.HashMap;
import java.util.Map;

import app.activity.service.CampaignService;
import app.net.call.ApiCall;
import app.net.response.CampaignResult;
import app.store.api.ApiServiceHolder;
import app.store.api.RequestHeaderParam;
import app.store.api.RequestHeaders;

public class CampaignApi extends ApiServiceHolder<CampaignService> {

    @Override
    public Class<CampaignService> apiClass() {
        return CampaignService.class;
    }

    public ApiCall<CampaignResult> fetchCampaignList() {
        // There are no query values, so buildHeaders gets null instead of a map.
        RequestHeaderParam params = RequestHeaders.buildHeaders(false, null);
        return api().campaignList(params.sign, params.client, params.timestamp);
    }

    public ApiCall<CampaignResult> fetchCampaignTab(String pTabId) {
        Map<String, String> map = new HashMap<>();
        // String.valueOf turns a null tab id into the text "null" in the map, while the service
        // call still receives the raw pTabId.
        map.put("tab_id", String.valueOf(pTabId));
        RequestHeaderParam params = RequestHeaders.buildHeaders(false, map);
        return api().campaignTab(params.sign, params.client, params.timestamp, pTabId);
    }

    public ApiCall<CampaignResult> fetchCampaignGift(String pCampaignID, String pTabID) {
        Map<String, String> map = new HashMap<>();
        map.put("campaign_id", pCampaignID);
        // pTabID goes into the map under gift_id, and the service call takes the two ids in the
        // same order, campaign id first.
        map.put("gift_id", pTabID);
        RequestHeaderParam params = RequestHeaders.buildHeaders(false, map);
        return api().campaignGift(params.sign, params.client, params.timestamp, pCampaignID, pTabID);
    }

    public ApiCall<CampaignResult> fetchCampaign(String pCampaignID) {
        Map<String, String> map = new HashMap<>();
        map.put("campaign_id", String.valueOf(pCampaignID));
        RequestHeaderParam params = RequestHeaders.buildHeaders(false, map);
        return api().campaign(params.sign, params.client, params.timestamp, pCampaignID);
    }

}
