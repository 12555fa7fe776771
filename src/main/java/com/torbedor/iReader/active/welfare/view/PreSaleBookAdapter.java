/*
 * Binds pre-sale book records into custom-drawn item views for a load-more list. Each bind copies
 * the text fields into the view, then looks up the cover in the loader's bitmap cache under a path
 * derived from the cover URL. It starts an asynchronous download only on a cache miss. A click
 * opens the pre-sale detail fragment with the activity and book ids and reports an analytics
 * event.
 */
package com.torbedor.iReader.active.welfare.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.active.welfare.fragment.PreSaleBookDetailFragment;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.read.R;

import app.download.FragmentNavigator;

import bean.PreSaleBookBean;

import app.analytics.UMengEvents;

import util.BitmapUtil;

public class PreSaleBookAdapter extends BaseRVLoadMoreAdapter<PreSaleBookBean> {

    public PreSaleBookAdapter(Activity context) {
        super(context);
    }

    @Override
    public BaseRVHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Every row uses the same drawn view, which matches the constant type returned below.
        PreSaleItemView preSaleItemView = new PreSaleItemView(activity);
        return BaseRVHolder.create(activity, preSaleItemView);
    }

    @Override
    public int getItemType(int position) {
        // Only one row type exists, so every position reports 0.
        return 0;
    }

    @Override
    public PreSaleBookBean createItem() {
        return new PreSaleBookBean();
    }

    @Override
    public void onBindHolder(BaseRVHolder holder, final int position) {
        final PreSaleBookBean item = dataList.get(position);

        PreSaleItemView itemView = (PreSaleItemView) holder.itemView;

        itemView.setBookNameText(item.bookName);
        itemView.setBookDescriptionText(item.description);
        itemView.setAuthorNameText(item.author);
        // The label resource is prefixed to the raw time value, so the view draws one ready-made
        // string.
        itemView.setActiveTime(APP.getString(R.string.text_active_time) + item.activeTime);
        itemView.initPaint();

        // The cache key is a local path computed from the cover URL. The same value is handed to
        // the loader below, so a later bind of the same URL finds the bitmap in the cache.
        String coverPath = FileDownloadConfig.getDownloadFullIconPathHashCode(item.coverUrl);

        Bitmap cache = VolleyLoader.getInstance().getCachedBitmap(coverPath);
        // Tagging the view with the URL it now shows lets the async callback tell whether the view
        // was rebound to another book before the download finished.
        itemView.setTag(R.id.store_volley_image_tag, item.coverUrl);
        if (cache != null) {
            itemView.setCover(cache);
        } else {
            itemView.initPaint();
            VolleyLoader.getInstance().get(item.coverUrl, coverPath,
                    new ImageListener() {

                        @Override
                        public void onErrorResponse(ErrorVolley error) {
                        }

                        @Override
                        public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                            // Empty bitmaps are ignored, which leaves the view as initPaint left
                            // it.
                            if (!BitmapUtil.isEmpty(imageContainer.bitmap)) {
                                // only apply the cover if the view still shows the requested url
                                if (itemView.getTag(R.id.store_volley_image_tag) != null
                                        && itemView.getTag(R.id.store_volley_image_tag).equals(
                                        imageContainer.getRequestUrl())) {
                                    itemView.setCover(imageContainer.getBitmap());
                                }
                            }
                        }

                    });
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreSaleBookDetailFragment fragment = new PreSaleBookDetailFragment();
                Bundle bundle = new Bundle();
                // Both ids go into the bundle as strings, so the fragment has to read them with
                // getString.
                bundle.putString("id", String.valueOf(item.activityId));
                bundle.putString("book_id", String.valueOf(item.bookId));
                FragmentNavigator.getInstance().openFragmentWithBundle(R.id.fragment_container, fragment, bundle);

                // The event is sent after navigation is requested and carries the clicked item's
                // activity id and name.
                BEvent.umEvent("activity_operation", UMengEvents.toParamMap("operation", "click_pre_sale_item", "activity_id", String.valueOf(item.activityId), "activity_name", item.mName));
            }
        });
    }
}
