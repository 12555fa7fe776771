/*
 * Generic base for paged list screens whose items are of type T. onCreate sets the content view,
 * finds the title bar, builds the list with a footer row and the subclass's adapter, requests the
 * first page and then installs the scroll listener. Each request goes through requestPage with
 * httpListener. A finished reply goes to the subclass's onPageResult, which is expected to call
 * showItems and addLoadedCount, while a failure turns the footer into a tap-to-retry row. Here
 * loading means a further request is allowed: loadNextPage uses it up, and addLoadedCount or a
 * footer tap grants it again.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import app.http.HttpRequestBase;

import ui.adapter.ItemListAdapter;

import java.util.ArrayList;

public abstract class AbsActivityDetailLoadMore<T> extends ActivityBase
{
    public ArrayList<T>         items;
    public int          loadedCount = 0;
    public int          totalCount;
    public String       bookListId;
    public int          page        = 1;
    public ZYTitleBar   titleBar;
    public ListView     listView;
    public ItemListAdapter<T> adapter;
    public View  footerView;
    /**
     * Starts true so the first loadNextPage call from initListView goes through.
     */
    public boolean        loading     = true;
    public View headerView;
    public TextView footerText;
    public View footerProgress;
    
    public OnHttpEventListener httpListener = new OnHttpEventListener()
    {
        @Override
        public void onHttpEvent(HttpRequestBase object, int msgType, Object result)
        {
            // 5: request finished, 0: request failed
            if (msgType == 5) {
                onPageResult(result);
            } else if (msgType == 0) {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Failure re-enables the footer and hides its spinner so a tap can retry.
                        // loading stays false, so scrolling alone does not retry.
                        footerView.setEnabled(true);
                        AbsActivityDetailLoadMore.this.loading = false;
                        footerProgress.setVisibility(View.GONE);
                        footerText.setText(getResources().getString(R.string.cloud_note_error));
                    }
                });
            }
        }
    };

    public abstract ItemListAdapter<T> checkLanguageChange();
    
    private void initFooter(){
        // The footer is added before initListView sets the adapter, which older ListView versions
        // require. It starts disabled and only becomes tappable after a failed request.
        footerView = View.inflate(this, R.layout.booklist_channel_footerview, null);
        footerProgress = footerView.findViewById(R.id.load_more_progress);
        AnimationDrawable progressAnimation = (AnimationDrawable) footerProgress.getBackground();
        progressAnimation.start();
        footerText = (TextView) footerView.findViewById(R.id.load_more_text);
        footerView.setEnabled(false);
        footerView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // A tap grants loading again before calling loadNextPage, which only sends a
                // request while it is true.
                footerView.setEnabled(false);
                loading = true;
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText(getResources().getString(R.string.dealing_tip));
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);
    }

    private void initListView()
    {
        listView = (ListView)findViewById(R.id.booklist_lv);
        listView.setDrawingCacheEnabled(true);
        initFooter();
        adapter = checkLanguageChange();
        listView.setAdapter(adapter);
        loadNextPage();
    }

    public abstract void initContentView();

    /**
     * Sends at most one request per grant: loading is cleared before requestPage, so later scroll
     * events do nothing until a reply grants it again.
     */
    private void loadNextPage()
    {
        if(loading){
            loading = false;
            requestPage(page, httpListener);
        }
    }

    public abstract void requestPage(int page, OnHttpEventListener httpListener);

    public void clearCurrentActivity()
    {
        titleBar = (ZYTitleBar)findViewById(R.id.public_title);
    }

    public void showEnd()
    {
        loading = false;
        footerProgress.setVisibility(View.GONE);
        footerText.setText("END");
    }

    public abstract void onPageResult(Object result);

    public void setListeners()
    {
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            public int lastVisible;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                LOG.I("LOG", "onScrollStateChanged:" + scrollState);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisible == adapter.getCount() - 1) {
                    if (listView.getFooterViewsCount() > 0) {
                        loadNextPage();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount)
            {
                // lastVisible becomes the adapter index of the last row before the footer. For
                // example, 9 items plus the footer, all visible from position 0, give 0+10-1-1 =
                // 8. That equals adapter.getCount()-1, so a load starts when scrolling stops.
                lastVisible = firstVisibleItem + visibleItemCount - 1;
                lastVisible--;
                
            }
        });
        listView.setOnItemClickListener(null);
    }

    @Override
    public void finish()
    {
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /**
     * Runs on the UI thread. While loadedCount is below totalCount it grants the next request;
     * otherwise it shows END in the footer.
     */
    public void addLoadedCount(final int count)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                loadedCount += count;
                if (loadedCount < totalCount) {
                    loading = true;
                } else {
                    loading = false;
                    showEnd();
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout is set before any view lookup, and the list is built before its listeners are
        // attached.
        super.onCreate(savedInstanceState);
        initContentView();
        clearCurrentActivity();
        initListView();
        setListeners();
    }

    /**
     * Appends a page through mHandler and then advances page; items keeps only the latest page,
     * not the whole list.
     */
    public void showItems(final ArrayList<T> items)
    {
        mHandler.post(new Runnable()
        {

            @Override
            public void run()
            {
                AbsActivityDetailLoadMore.this.items = items;
                adapter.appendItems(items);
                adapter.notifyDataSetChanged();
                page += 1;
            }
        });
    }
}
