/*
 * Lets the user reorder store tabs by dragging and returns the new order to the caller. onCreate
 * reads the tab list from the "sort_data" extra, gives it to SortListAdapter and attaches an
 * ItemTouchHelper built from SimpleItemTouchHelperCallback; rows begin a drag through onStartDrag.
 * When the activity finishes, deliverSortResult sends the same list back under "sort_data" and
 * saves it with TabSortSaver, but only if the adapter reports a changed order. A hint view is
 * shown until the user closes it or finishes a drag, and the "key_sort_tip" preference records
 * that it was dismissed.
 */
package com.torbedor.iReader.nativeBookStore;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.nativeBookStore.adapter.SortListAdapter;
import com.torbedor.iReader.nativeBookStore.helper.SimpleItemTouchHelperCallback;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;
import com.torbedor.iReader.nativeBookStore.ui.common.ExceptionLinearLayoutManager;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;
import com.torbedor.read.R;

import java.io.Serializable;
import java.util.List;

import itemtouch.DragStartListener;

import app.store2.TabSortSaver;

public class SortTabActivity extends ActivityBase implements View.OnClickListener, DragStartListener
{
    public RecyclerView      recyclerView;
    public ItemTouchHelper   itemTouchHelper;
    /**
     * The same list object is given to the adapter and later returned as the result.
     */
    public List<StoreTabBean> tabs;      // 最新list
    public List<StoreTabBean> initialTabs;
    public SortListAdapter   adapter;
    public View              tipView;
    public View              tipCloseView;


    @Override
    public void finish()
    {
        // setResult has to run before super.finish, or the caller never receives the reordered
        // tabs.
        deliverSortResult();
        super.finish();
        Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store_tab_sort_layout);
        recyclerView = findViewById(R.id.store_tab_list_recycleview);
        recyclerView.setHasFixedSize(true);
        ExceptionLinearLayoutManager linearLayoutManager = new ExceptionLinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        ZYTitleBar zyTitle = findViewById(R.id.public_title);
        tipView = findViewById(R.id.store_tab_tip);
        tipCloseView = findViewById(R.id.store_tip_close);
        tipCloseView.setOnClickListener(this);
        zyTitle.setTitleRes(R.string.store_tab_sort_title);
        zyTitle.getLeftIconView().setOnClickListener(this);
        try
        {
            // The flag defaults to false, so the tip appears on the first visit and stays hidden
            // once the close button or a finished drag has stored true.
            if (!SPHelper.getInstance().getBoolean("key_sort_tip", false))
            {
                tipView.setVisibility(View.VISIBLE);
            }
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                tabs = (List<StoreTabBean>)bundle.getSerializable("sort_data");
            }
            adapter = new SortListAdapter(this, tabs);
            recyclerView.setAdapter(adapter);

            ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter, new SimpleItemTouchHelperCallback.DragEndListener()
            {
                @Override
                public void onDragEnd()
                {
                    // isShown is true only while the tip is actually visible, so the flag is
                    // written only for the drag that dismisses it; hiding again afterwards changes
                    // nothing.
                    if (getTipView(SortTabActivity.this).isShown())
                    {
                        SPHelper.getInstance().setBoolean("key_sort_tip", true);

                    }
                    getTipView(SortTabActivity.this).setVisibility(View.GONE);
                }
            });
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(recyclerView);


        } catch (Exception e)
        {
            // Any setup failure closes the screen, possibly before the adapter exists, which
            // deliverSortResult checks for.
            e.printStackTrace();
            finish();
        }
    }


    // Hands the reordered tabs back to the caller when the order changed
    private void deliverSortResult()
    {
        // The null check covers a finish from the onCreate failure path; an unchanged order leaves
        // the result unset and saves nothing.
        if (adapter != null && adapter.isOrderChanged())
        {
            Intent intent = new Intent();
            intent.putExtra("sort_data", (Serializable)tabs);
            setResult(RESULT_OK, intent);
            TabSortSaver.saveTabSort(tabs);

        }
    }

    public static View getTipView(SortTabActivity sortTabActivity)
    {
        return sortTabActivity.tipView;
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder)
    {
        // Starts the drag through the helper attached in onCreate; DragStartListener is the route
        // a row uses to request it.
        itemTouchHelper.startDrag(viewHolder);

    }


    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.title_iv_back)
        {
            finish();
        } else if (v.getId() == R.id.store_tip_close)
        {
            // This has the same effect as a finished drag: the tip is hidden and the flag is
            // stored so it does not come back.
            tipView.setVisibility(View.GONE);
            SPHelper.getInstance().setBoolean("key_sort_tip", true);
        }
    }

}
