/*
 * Shows a horizontal row of fixed-size image tiles with centered captions, each navigating to its
 * entity when tapped. setData swaps in the list, source tag and outer row position, then
 * refreshes. Binding sets the caption, the row-position tag and the click handler, then passes the
 * image loading to ImageUtil.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.nativeBookStore.model.BaseEntity;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.ui.view.CenterTextImageView;
import com.torbedor.read.R;

import java.util.List;

import app.store2.StoreNavigator;
import app.store2.ImageUtil;

public class StoreImageAndTextAdapter extends RecyclerView.Adapter<BaseRVHolder> {

    public FragmentActivity activity;

    public List<BaseEntity> items;
    public String sourceTag;
    public int position;

    public StoreImageAndTextAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setData(List<BaseEntity> items, String tag, int pos) {
        this.items = items;
        this.sourceTag = tag;
        this.position = pos;
        notifyDataSetChanged();
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CenterTextImageView centerTextImageView = new CenterTextImageView(activity);
        // Tile width and height come from dimension resources, so every tile in the row has the
        // same size whatever its content.
        centerTextImageView.setLayoutParams(
                new RecyclerView.LayoutParams(activity.getResources().getDimensionPixelSize(R
                        .dimen.store_mul_text_image_width),
                        activity.getResources().getDimensionPixelSize(R.dimen.store_mul_text_image_height)));
        // Uses the same type tag, 3, as the image banner row.
        centerTextImageView.setTag(R.id.store_home_page_position_type, Integer.valueOf(3));
        return BaseRVHolder.create(activity, centerTextImageView);
    }

    @Override
    public void onBindViewHolder(BaseRVHolder holder, int pos) {
        BaseEntity imageBean = items.get(pos);
        CenterTextImageView imageView = (CenterTextImageView) holder.itemView;
        // Last is tested before first, so a lone tile is tagged 2.
        if (pos == items.size() - 1) {
            imageView.setTag(R.id.store_home_page_position, Integer.valueOf(2));
        } else if (pos == 0) {
            imageView.setTag(R.id.store_home_page_position, Integer.valueOf(1));

        } else {
            imageView.setTag(R.id.store_home_page_position, Integer.valueOf(0));
        }
        imageView.setText(imageBean.getText());
        imageView.setOnClickListener(new StoreHomePageRVAdapter.PositionClickListener(sourceTag, position) {
            @Override
            public void onItemClick(View v) {
                String tag = "home_1_" + StoreImageAndTextAdapter.this.sourceTag;
                // The cast assumes every entity in the list is a BaseStoreItemBean; the event
                // label takes its ID.
                BEvent.gaEvent("NativeStoreActivity", tag, tag + "_ad_" + ((BaseStoreItemBean) imageBean).mID, null);
                StoreNavigator.handleItemClick(StoreImageAndTextAdapter.this.sourceTag, imageBean.getValueType(),
                        imageBean, imageView);
            }
        });

        ImageUtil.loadImage(imageView, imageBean.getImage());
    }
}
