/*
 * Lists the chapters of one bought batch as fixed-height rows, each with a formatted title and a
 * download button. A button click reaches the base class listener, and the button's tag carries
 * the row's ShelfFolder so the receiver knows which chapter was chosen. Each row uses a single
 * view type.
 */
package com.torbedor.iReader.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.utils.Util;
import com.torbedor.read.R;

import assetbean.ShelfFolder;

public class AssetBookChapterAdapter extends BaseRVLoadMoreAdapter<ShelfFolder> {

    /**
     * Row height in pixels, taken from 60 dp.
     */
    public final int itemHeight = Util.dipToPixel(APP.getAppContext(), 60);

    public AssetBookChapterAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseRVHolder onCreateContentHolder(ViewGroup viewGroup, int viewType) {
        View itemView = View.inflate(getContext(), R.layout.asset_book_chapter_item_layout, null);
        // The row is inflated without a parent, so its width and height are set here by hand.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return BaseRVHolder.create(getContext(), itemView);
    }

    @Override
    public int getContentViewType(int position) {
        return 0;
    }

    @Override
    public ShelfFolder createLoadItem() {
        ShelfFolder data = new ShelfFolder();
        // This new ShelfFolder has only mLoadStatus set, to 0.
        data.mLoadStatus = 0;
        return data;
    }

    /**
     * Calls the base class listener only when one is set. Without one, clicks do nothing.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v);
            }
        }
    };

    @Override
    public void onBindContentHolder(BaseRVHolder holder, int position) {
        ShelfFolder item = dataList.get(position);

        TextView name = (TextView) holder.getView(R.id.asset_book_chapter_title);
        Button down = (Button) holder.getView(R.id.asset_book_chapter_down);

        // The chapter name is put into the asset_buy_chapter format string.
        name.setText(String.format(APP.getString(R.string.asset_buy_chapter), item.chapterName));

        // The ShelfFolder goes on the button because the click handler reads it from the clicked
        // view's tag.
        down.setTag(item);
        down.setOnClickListener(clickListener);
    }


}
