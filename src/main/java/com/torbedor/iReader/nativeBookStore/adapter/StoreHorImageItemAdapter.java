/*
 * Shows a horizontal row of banner images, each opening its target through the store navigator
 * when tapped. setData replaces the list, source tag and outer row position, then refreshes.
 * Binding tags each view with its place in the row and takes the picture from the memory cache, or
 * shows a placeholder and loads it asynchronously.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.BaseStoreItemBean;
import com.torbedor.iReader.nativeBookStore.model.StoreImageBean;
import com.torbedor.iReader.nativeBookStore.ui.view.StoreADImageView;
import com.torbedor.read.R;

import java.util.List;

import app.store2.StoreNavigator;

import util.BitmapUtil;

public class StoreHorImageItemAdapter extends RecyclerView.Adapter<BaseRVHolder> {

    public FragmentActivity activity;

    public List<StoreImageBean> items;
    public String sourceTag;
    public int position;

    public StoreHorImageItemAdapter(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding only ever runs after setData has given a list.
        return items != null ? items.size() : 0;
    }

    public void setData(List<StoreImageBean> items, String tag, int pos) {
        this.items = items;
        this.sourceTag = tag;
        this.position = pos;
        notifyDataSetChanged();
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StoreADImageView storeADImageView = new StoreADImageView(activity);
        // Type tag 3 marks these holders as image items for whatever code reads that key.
        storeADImageView.setTag(R.id.store_home_page_position_type, Integer.valueOf(3));
        return BaseRVHolder.create(activity, storeADImageView);
    }

    @Override
    public void onBindViewHolder(BaseRVHolder holder, int pos) {
        // The bean is read without a null check, so every entry in the list must be non-null.
        StoreImageBean imageBean = items.get(pos);
        StoreADImageView imageView = (StoreADImageView) holder.itemView;
        // The last position is checked first: a single image is tagged 2, the first of several 1,
        // and the rest 0.
        if (pos == items.size() - 1) {
            imageView.setTag(R.id.store_home_page_position, Integer.valueOf(2));
        } else if (pos == 0) {
            imageView.setTag(R.id.store_home_page_position, Integer.valueOf(1));

        } else {
            imageView.setTag(R.id.store_home_page_position, Integer.valueOf(0));
        }
        // The click logs an ad event using the bean's ID, then navigates using the row's source
        // tag and value type.
        imageView.setOnClickListener(new StoreHomePageRVAdapter.PositionClickListener(sourceTag, position) {
            @Override
            public void onItemClick(View v) {
                String tag = "home_1_" + StoreHorImageItemAdapter.this.sourceTag;
                BEvent.gaEvent("NativeStoreActivity", tag, tag + "_ad_" + ((BaseStoreItemBean) imageBean).mID, null);
                StoreNavigator.handleItemClick(StoreHorImageItemAdapter.this.sourceTag, imageBean.getValueType(),
                        imageBean, imageView);
            }
        });

        // The key derived from the URL is tried in the memory cache before any network load.
        String key = FileDownloadConfig.getDownloadFullIconPathHashCode(imageBean.getImageUrl());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(key);
        imageView.setTag(R.id.store_volley_image_tag, imageBean.getImageUrl());
        if (bitmap != null && !bitmap.isRecycled()) {
            imageView.setImageBitmap(bitmap);
        } else {
            // The default image covers the recycled view until the asynchronous load returns.
            imageView.setImageResource(R.drawable.img_store_default_custom);
            VolleyLoader.getInstance().get(imageBean.getImageUrl(), key, new
                    ImageListener() {

                        @Override
                        public void onResponse(ImageContainer response, boolean isImmediate) {
                            // The bitmap is applied only if the view's URL tag still matches the
                            // request, so a view rebound during the load is not overwritten.
                            if (!BitmapUtil.isRecycled(response.bitmap) &&
                                    imageView.getTag(R.id.store_volley_image_tag) != null &&
                                    imageView.getTag(R.id.store_volley_image_tag).equals(response
                                            .getRequestUrl())) {
                                imageView.setImageBitmap(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(ErrorVolley error) {

                        }
                    });
        }
    }
}
