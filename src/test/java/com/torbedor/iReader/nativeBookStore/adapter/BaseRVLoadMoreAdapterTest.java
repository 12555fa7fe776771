package com.torbedor.iReader.nativeBookStore.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torbedor.read.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import start.StartProgram;

/** The store's paged lists: the last row asks for the next page once, a failed page is retried from the load row, the last page stops asking. */
@RunWith(RobolectricTestRunner.class)
public class BaseRVLoadMoreAdapterTest {

    @BeforeClass
    public static void startServer() {
        StartProgram.startServer();
    }

    /** A list of names whose last row is the load row. */
    static class Names extends BaseRVLoadMoreAdapter<String> {
        Names(Activity activity) {
            super(activity);
            dataList.add(loadMoreItem);
        }

        @Override
        public String createItem() {
            return new String("load row");
        }

        @Override
        public BaseRVHolder onCreateHolder(ViewGroup parent, int viewType) {
            return BaseRVHolder.create(parent.getContext(), new TextView(parent.getContext()));
        }

        @Override
        public void onBindHolder(BaseRVHolder holder, int position) {
            ((TextView) holder.itemView).setText(dataList.get(position));
        }
    }

    private Names adapter;
    private FrameLayout parent;
    private int loads;
    private int retries;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        parent = new FrameLayout(activity);
        adapter = new Names(activity);
        adapter.setLoadMoreListener(new BaseRVLoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }

            @Override
            public void onRetry() {
                retries++;
            }
        });
    }

    private BaseRVHolder bind(int position) {
        BaseRVHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void itemsGoBeforeTheLoadRowAndTheLastRowAsksForTheNextPageOnce() {
        adapter.addData(Arrays.asList("Tide", "Ember"));
        assertEquals(3, adapter.getItemCount());
        assertEquals("Ember", adapter.getData().get(1));
        assertEquals(BaseRVLoadMoreAdapter.TYPE_LOAD_MORE, adapter.getItemViewType(2));
        assertFalse(adapter.isDataEmpty());

        bind(0);
        assertEquals(0, loads);
        BaseRVHolder loadRow = bind(2);
        bind(2);
        assertEquals(1, loads);
        assertEquals(adapter.getContext().getString(R.string.list_load_more_loading),
                ((TextView) loadRow.getView(R.id.load_more_tip_text)).getText().toString());
    }

    @Test
    public void aFailedPageIsAskedForAgainFromTheLoadRow() {
        adapter.addData(Arrays.asList("Tide"));
        bind(1);
        adapter.showLoadError();
        BaseRVHolder loadRow = bind(1);
        assertEquals(adapter.getContext().getString(R.string.list_load_more_fail),
                ((TextView) loadRow.getView(R.id.load_more_tip_text)).getText().toString());
        assertEquals(0, retries);

        loadRow.itemView.performClick();
        assertEquals(1, retries);
        loadRow.itemView.performClick();
        assertEquals(1, retries);
    }

    @Test
    public void afterTheLastPageNothingMoreIsAskedFor() {
        adapter.addData(Arrays.asList("Tide"));
        adapter.showNoMore();
        BaseRVHolder loadRow = bind(1);
        assertEquals(0, loads);
        assertFalse(adapter.isHasMore());
        assertEquals(adapter.getContext().getString(R.string.list_load_more_end),
                ((TextView) loadRow.getView(R.id.load_more_tip_text)).getText().toString());

        adapter.clearData();
        assertTrue(adapter.isDataEmpty());
    }
}
