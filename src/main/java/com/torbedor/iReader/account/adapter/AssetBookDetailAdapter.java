/*
 * Lists the purchase records of one book, with a title, buy time, price and a download button on
 * each row. A record covering one chapter shows that chapter's name. Any other count shows the
 * number of chapters. Clicking the button passes the view, tagged with its ShelfBook, to the base
 * class listener, which decides what to do.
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
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.read.R;

import assetbean.ShelfBook;

public class AssetBookDetailAdapter extends BaseRVLoadMoreAdapter<ShelfBook> {

    /**
     * Row height in pixels, taken from 105 dp.
     */
    public final int itemHeight = Util.dipToPixel(APP.getAppContext(), 105);

    public AssetBookDetailAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseRVHolder onCreateContentHolder(ViewGroup viewGroup, int viewType) {
        View itemView = View.inflate(getContext(), R.layout.asset_book_detail_item_layout, null);
        // The rows are inflated with no parent, so full width and the fixed height are applied
        // here.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return BaseRVHolder.create(getContext(), itemView);
    }

    @Override
    public int getContentViewType(int position) {
        return 0;
    }

    @Override
    public ShelfBook createLoadItem() {
        ShelfBook data = new ShelfBook();
        // A blank ShelfBook with only mLoadStatus set to 0.
        data.mLoadStatus = 0;
        return data;
    }

    /**
     * Passes the clicked download button, whose tag is its ShelfBook, on to the listener if one is
     * set.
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
        ShelfBook item = dataList.get(position);

        TextView bookName = (TextView) holder.getView(R.id.asset_book_detail_title);
        TextView buyTime = (TextView) holder.getView(R.id.asset_book_detail_time);
        CustomFontTextView price = (CustomFontTextView) holder.getView(R.id.asset_book_detail_price);
        Button down = (Button) holder.getView(R.id.asset_book_detail_down);

        // A count of exactly 1 puts chapterName into asset_buy_chapter. Any other count, for
        // example 5, puts the number itself into asset_buy_batch_chapter, so a count of 0 also
        // goes down this second path.
        if (item.chapterCount == 1) {
            bookName.setText(String.format(APP.getString(R.string.asset_buy_chapter), item.chapterName));
        }else{
            bookName.setText(String.format(APP.getString(R.string.asset_buy_batch_chapter), item.chapterCount));
        }
        buyTime.setText(item.time);
        price.setText(item.price);

        // The item on the tag lets the click handler choose between a direct download and opening
        // the chapter list.
        down.setTag(item);
        down.setOnClickListener(clickListener);
    }


}
