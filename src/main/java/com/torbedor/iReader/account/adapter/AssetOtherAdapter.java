/*
 * Shows a paged list of other asset records, reusing the charge record row layout with a bottom
 * line enabled. Each row has a fixed title from resources, plus the item's date and value. The
 * rows have no click handling. Setup that is the same for every row is done once when the holder
 * is created, and binding only sets text.
 */
package com.torbedor.iReader.account.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.iReader.nativeBookStore.ui.view.BottomLineLinearLayout;
import com.torbedor.utils.Util;
import com.torbedor.iReader.ui.extension.view.CustomFontTextView;
import com.torbedor.read.R;

import assetbean.AssetOtherItem;

public class AssetOtherAdapter extends BaseRVLoadMoreAdapter<AssetOtherItem> {

    /**
     * Row height in pixels, taken from 70 dp.
     */
    public final int itemHeight = Util.dipToPixel(APP.getAppContext(), 70);

    public AssetOtherAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseRVHolder onCreateContentHolder(ViewGroup viewGroup, int viewType) {
        // The cast assumes the root of charge_record_item_layout is a BottomLineLinearLayout. Any
        // other root type throws ClassCastException here.
        View itemView = View.inflate(getContext(), R.layout.charge_record_item_layout, null);
        ((BottomLineLinearLayout) itemView).setLineEnable(true);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        // The value view's gravity and text size range are set once per holder, because they do
        // not depend on the item.
        CustomFontTextView value = (CustomFontTextView) itemView.findViewById(R.id.tv_charge_value);
        value.setTextGravity(5);
        value.setTextSizeRange(23, 21);
        return BaseRVHolder.create(getContext(), itemView);
    }

    @Override
    public int getContentViewType(int position) {
        return 0;
    }

    @Override
    public AssetOtherItem createLoadItem() {
        AssetOtherItem data = new AssetOtherItem();
        // The blank AssetOtherItem given to the base class has only mLoadStatus set, to 0.
        data.mLoadStatus = 0;
        return data;
    }

    @Override
    public void onBindContentHolder(BaseRVHolder holder, int position) {
        AssetOtherItem item = dataList.get(position);
        TextView title = (TextView) holder.getView(R.id.tv_charge_name);
        TextView date = (TextView) holder.getView(R.id.tv_charge_date);
        CustomFontTextView value = (CustomFontTextView) holder.getView(R.id.tv_charge_value);

        // Every row gets the same title resource. Only the date and value come from the item.
        title.setText(R.string.asset_other_name);
        date.setText(item.date);
        value.setText(item.value);
    }


}
