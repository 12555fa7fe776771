/*
 * Binds SubjectBean items to SubjectItemView rows in a load-more RecyclerView list, all of one
 * view type. Each bind fills in the name and content text. It shows the banner from the in-memory
 * bitmap cache, or a placeholder while an async request runs. It also sets a click handler that
 * asks BookStoreFragmentManager to start fragment 12 with the subject ID and logs an analytics
 * event.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.BookStoreFragmentManager;
import com.torbedor.iReader.nativeBookStore.fragment.BaseListItemFragment;
import com.torbedor.iReader.nativeBookStore.model.SubjectBean;
import com.torbedor.iReader.nativeBookStore.ui.view.SubjectItemView;
import com.torbedor.read.R;

import app.analytics.UMengEvents;

import util.BitmapUtil;

public class SubjectListAdapter extends BaseRVLoadMoreAdapter<SubjectBean> {

    public SubjectListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public BaseRVHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Each row is a new SubjectItemView wrapped in a BaseRVHolder; no XML layout is inflated.
        SubjectItemView v = new SubjectItemView(getContext());
        return BaseRVHolder.create(getContext(), v);
    }

    @Override
    public SubjectBean createItem() {
        return new SubjectBean();
    }

    @Override
    public void onBindItemHolder(final BaseRVHolder holder, int position) {
        final SubjectBean bean = getData().get(position);
        final SubjectItemView subjectView = (SubjectItemView) holder.itemView;

        subjectView.setContent(bean.getContent());

        subjectView.setName(bean.getTitle());

        // The cache key comes from the banner URL, and the same key is used for the cache lookup
        // and passed again to the download request.
        String path = FileDownloadConfig.getDownloadFullIconPathHashCode(bean.getBannerUrl());
        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(path);
        // The tag is written before any async request. If this view is rebound with another
        // banner, the tag is replaced, so a late response for the old URL fails the match in
        // onResponse.
        subjectView.setTag(R.id.store_volley_image_tag, bean.getBannerUrl());
        // A recycled bitmap counts as a miss, since it can no longer be drawn.
        if (bitmap == null || bitmap.isRecycled()) {
            // Until the request answers, the placeholder replaces any banner the reused view
            // showed for its previous item.
            subjectView.setBitmap(VolleyLoader.getInstance().get(getContext(), R.drawable.img_store_default_custom));
            VolleyLoader.getInstance().get(bean.getBannerUrl(), path, new ImageListener() {
                @Override
                public void onResponse(ImageContainer response, boolean isCache) {
                    // only apply the image if the view still shows the same banner
                    if (!BitmapUtil.isInvalid(response.bitmap) && subjectView.getTag(R.id.store_volley_image_tag) != null
                            && subjectView.getTag(R.id.store_volley_image_tag).equals(response.getRequestUrl())) {
                        subjectView.setBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(ErrorVolley error) {
                }
            });
        } else {
            subjectView.setBitmap(bitmap);
        }
        subjectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // Opens the subject page with its title bar shown; BaseListItemFragment reads this
                // flag in initViews.
                args.putBoolean(BaseListItemFragment.TITLE_KEY2, true);
                args.putString("ID", bean.getID());
                BookStoreFragmentManager.getInstance().startFragment(12, args);

                BEvent.umEvent("topic_operation",
                        UMengEvents.toParamMap("operation", "click_second_topic",
                                "topic_id", String.valueOf(bean.getID()),
                                "topic_name", String.valueOf(bean.getTitle())
                        )
                );
            }
        });

    }

    @Override
    public int getItemType(int position) {
        // Every row uses the same view type.
        return 0;
    }
}
