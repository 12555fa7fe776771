/*
 * Lists the user's recharge records fetched from the server, using the list, refresh layout and
 * loading view inherited from ZYBaseListActivity. loadData turns on the refresh spinner and
 * requests the records. A successful response is parsed into ChargeItemBean objects, filtered by
 * isDisplay and handed to setRecords, which updates the adapter and the empty state on the UI
 * thread. Every failure path only stops the spinner. checkLanguageChange installs a fresh
 * ChargeRecordAdapter and logs a page-show event, and setRecords always writes into whichever
 * adapter is current.
 */
package com.torbedor.iReader.nativeBookStore.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.httpCache.OnHttpsEventCacheListener;
import com.torbedor.iReader.nativeBookStore.model.ChargeItemBean;
import com.torbedor.iReader.tools.RequestUtil;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import book.comment.ChargeRecordAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.analytics.UMengEvents;

public class ActivityChargeRecoder extends ZYBaseListActivity implements View.OnClickListener
{
    public ChargeRecordAdapter recordAdapter;

    @Override
    public void loadData()
    {
        // The spinner is posted to the view's queue rather than set directly on the calling
        // thread.
        refreshLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                refreshLayout.setRefreshing(true);
            }
        });

        RequestUtil.onGetData(true, false, "https://api.bookstore.example/account/recharge/list", new OnHttpsEventCacheListener()
        {
            @Override
            public void onHttpEvent(boolean bCache, int eventType, Object objMsg)
            {
                // Event type 5 carries the response text and type 0 only stops the spinner; any
                // other type is ignored.
                switch (eventType)
                {
                    case 5:
                        if (objMsg != null)
                        {
                            try
                            {
                                JSONObject jsonObject = new JSONObject((String)objMsg);
                                int code = jsonObject.getInt("code");
                                // A code of 0 means the rows are read from body.data. A non-zero
                                // code, a missing body or data field, or malformed JSON ends in
                                // finishRefresh and leaves the previous rows untouched.
                                if (code == 0)
                                {
                                    JSONObject body = jsonObject.getJSONObject("body");
                                    JSONArray jsonArray = body.getJSONArray("data");
                                    List<ChargeItemBean> beans = new ArrayList<>(); //创建数据集合
                                    //遍历JSONObject数组
                                    for (int i = 0; i < jsonArray.length(); i++)
                                    {
                                        ChargeItemBean bean = ChargeItemBean.parse(jsonArray.getJSONObject(i));
                                        // Items whose isDisplay is false are dropped, so an array
                                        // of three entries with one hidden yields two rows.
                                        if (bean.isDisplay())
                                        {
                                            beans.add(bean);
                                        }
                                    }
                                    // The filtered list may be empty, and an empty list produces
                                    // the empty state.
                                    postRecords(ActivityChargeRecoder.this, beans);

                                } else
                                {
                                    finishRefresh();
                                }
                            } catch (JSONException e)
                            {
                                finishRefresh();
                            }


                        } else
                        {
                            finishRefresh();
                        }

                        break;
                    case 0:
                        finishRefresh();
                        break;
                }


            }
        });
    }

    @Override
    public boolean clearCurrentActivity()
    {
        return false;
    }

    @Override
    public void onInitExtra()
    {
        titleBar.setTitleRes(R.string.account_detail_recharge_record);
    }

    @Override
    public void finish()
    {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Fetching starts right after base creation; no later lifecycle step in this class reloads
        // the records.
        loadData();
    }

    @Override
    public void checkLanguageChange()
    {
        super.checkLanguageChange();

        // Sets the picture and message the loading view uses for its empty state.
        loadingView.setEmptyContent(R.drawable.no_asset_record, R.string.charge_empty);
        // A new adapter is built each time this runs and replaces the one the list held.
        recordAdapter = new ChargeRecordAdapter(this);
        listView.setAdapter(recordAdapter);

        //umeng
        BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "me_account_rechargerecord_page"));
    }

    @Override
    public void onPause()
    {
        super.onPause();
        BEvent.umOnPageEnd("me_account_rechargerecord_page");
        BEvent.umOnPagePause(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        BEvent.umOnPageStart("me_account_rechargerecord_page");
        BEvent.umOnPageResume(this);
    }

    public static void start(Context context)
    {
        Intent intent = new Intent(context, ActivityChargeRecoder.class);
        context.startActivity(intent);
    }

    /**
     * Static entry point used from the request callback; the raw List is passed on unchecked as
     * ChargeItemBean records.
     */
    public static void postRecords(ActivityChargeRecoder recoder, List records)
    {
        recoder.setRecords(records);
    }

    private void setRecords(List<ChargeItemBean> records)
    {
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the network callback may arrive on any thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                refreshLayout.setRefreshing(false);
                listView.setVisibility(View.VISIBLE);
                getAdapter(ActivityChargeRecoder.this).setItems(records);
                // The count is read from the adapter after setItems, so zero displayed records
                // yields the empty state.
                loadingView.updateEmptyState(getAdapter(ActivityChargeRecoder.this).getCount());
            }
        });
    }


    public static ChargeRecordAdapter getAdapter(ActivityChargeRecoder act)
    {
        return act.recordAdapter;
    }

}
