/*
 * Paged screen of a booklist's replenish books, built on AbsActivityDetailLoadMore. Each page
 * comes from getAdditionBooksV2 and is parsed into a BookListPage, which supplies the total, the
 * adapter's base count and the items to append.
 */
package com.torbedor.iReader.online.ui.booklist.detail;

import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.OnHttpEventListener;
import com.torbedor.read.R;

import ui.adapter.BookListPage;
import ui.adapter.BookListParser;
import ui.adapter.BooklistApi;
import ui.adapter.ItemListAdapter;
import ui.adapter.ReplenishMoreAdapter;

import org.json.JSONObject;

public class ActivityDetailReplenishMore extends AbsActivityDetailLoadMore {
    public String bookListName;

    public String canAdd;

    @Override
    public void requestPage(int page, OnHttpEventListener httpListener) {
        new BooklistApi().getAdditionBooksV2(bookListId, page, httpListener);
    }

    @Override
    public void onPageResult(Object result) {
        if (result != null){
            String strResult = (String) result;
            try
            {
                JSONObject jObj = new JSONObject(strResult);
                String code = jObj.getString("msg");
                if ("OK".equalsIgnoreCase(code)) {
                    JSONObject body = jObj.getJSONObject("body");
                    BookListPage bookListPage = BookListParser.parseBookListPage(body);
                    // The total is taken from each reply as loaded plus remaining; for example, 20
                    // already listed and 15 left give 35, which replaces the totalCount extra.
                    totalCount = bookListPage.loadedCount + bookListPage.remainCount;
                    ReplenishMoreAdapter rma = (ReplenishMoreAdapter) adapter;
                    rma.setBaseCount(bookListPage.loadedCount);
                    if(bookListPage.items != null){
                        // Shown items are counted so the base class can decide whether another
                        // page follows.
                        showItems(bookListPage.items);
                        addLoadedCount(bookListPage.items.size());
                    }
                    return;
                }
            } catch (Exception e)
            {
            }
        }
        // A non-OK or unreadable reply fails like a request error, so the footer offers a retry.
        httpListener.onHttpEvent(null, 0, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Extras are read before super.onCreate, because that call already creates the adapter and
        // requests the first page with bookListId. The title is set afterwards, once
        // clearCurrentActivity has found titleBar.
        Intent intent = getIntent();
        totalCount = intent.getIntExtra("totalCount", 0);
        bookListId = intent.getStringExtra("bookListId");
        bookListName = intent.getStringExtra("bookListName");
        canAdd = intent.getStringExtra("canAdd");
        super.onCreate(savedInstanceState);
        titleBar.setTitleText(APP.getString(R.string.booklist_detail_replenish));
    }

    @Override
    public ItemListAdapter checkLanguageChange() {
        // The adapter starts with no items; pages arrive through showItems.
        return new ReplenishMoreAdapter(this, null, bookListId, bookListName, canAdd);
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.booklist_detail_books_more);
    }
}
