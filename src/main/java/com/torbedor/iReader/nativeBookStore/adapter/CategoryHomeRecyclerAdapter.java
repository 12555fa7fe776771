/*
 * Binds category entries to a RecyclerView, where each row shows a name, three book titles and a
 * cover image. The cover comes from the memory cache or is fetched through VolleyLoader, and the
 * view's tag is checked so that a late response is not drawn onto a recycled row. Rows fade in as
 * they first appear, staggered by position, until the first fade finishes or resetAnimation is
 * called. Clicks go through one shared listener, which reads the row position from the item view's
 * tag and passes it to ItemClickListener.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.cache.ImageContainer;
import com.torbedor.iReader.cache.ImageListener;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cache.base.ErrorVolley;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.nativeBookStore.model.CategoryDetailBean;
import com.torbedor.iReader.nativeBookStore.ui.view.CategoryItemView;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

import util.BitmapUtil;

/**
 * 分类界面recyclerView adapter类
 */
public class CategoryHomeRecyclerAdapter extends RecyclerView.Adapter<CategoryHomeRecyclerAdapter.CategoryViewHolder> {
    /**
     * Holds either the list given to the constructor or allItems; getItemCount and binding read
     * only this list.
     */
    public List<CategoryDetailBean> displayItems; //当前页面显示
    /**
     * Starts empty and is only filled by callers, so resetDisplayItems shows whatever callers have
     * put here.
     */
    public List<CategoryDetailBean> allItems;//重置时使用的默认列表

    public LayoutInflater inflater;
    public ItemClickListener itemClickListener;
    public View.OnClickListener clickListener;

    /**
     * Highest position already animated; -1 means none, so position 0 is the first to fade.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Set to true by the first completed fade, after which animateItem does nothing until
     * resetAnimation(false) is called.
     */
    public boolean animationFinished = false;
    public boolean staggered = true;

    public static final int ANIMATION_DURATION = 400;

    public CategoryHomeRecyclerAdapter(Context context, List<CategoryDetailBean> displayItems) {
        inflater = LayoutInflater.from(context);
        allItems = new ArrayList<CategoryDetailBean>();
        // A null list falls back to allItems, so getItemCount never reads null.
        this.displayItems = displayItems != null ? displayItems : allItems;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryViewHolder(inflater.inflate(R.layout.category_detail_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        // Runs before the row is filled, so the view starts fully transparent while its content is
        // set.
        animateItem(holder.itemView, position);
        final CategoryDetailBean itemBean = displayItems.get(position);
        holder.categoryItemView.setBookInfo(itemBean.getName(), itemBean.getFirstBookName(), itemBean.getSecondBookName(), itemBean.getThirdBookName());

        final CategoryItemView categoryView = holder.categoryItemView;

        // The tag holds the URL this row wants now, because the holder may be rebound to another
        // entry before the download returns.
        categoryView.setTag(itemBean.getImageUrl());
        // The key is derived from the URL, so the cache lookup and the download store under the
        // same key.
        String cacheKey = FileDownloadConfig.getDownloadFullIconPathHashCode(itemBean.getImageUrl());

        Bitmap bitmap = VolleyLoader.getInstance().getCachedBitmap(cacheKey);
        if (!BitmapUtil.isInvalid(bitmap)) {
            categoryView.setBitmap(bitmap);
        } else {
            // Clears the old picture so a recycled row does not show the previous cover while the
            // new one loads.
            categoryView.setBitmap(null);
            VolleyLoader.getInstance().get(itemBean.getImageUrl(),
                    cacheKey,
                    new ImageListener() {
                        @Override
                        public void onErrorResponse(ErrorVolley error) {

                        }

                        @Override
                        public void onResponse(ImageContainer container, boolean isImmediate) {
                            if (BitmapUtil.isInvalid(container.bitmap)) {
                                return;
                            }

                            // Drops a response whose URL the row no longer shows.
                            if (categoryView.getTag().equals(container.getRequestUrl())) {
                                categoryView.setBitmapWithAnimation(container.bitmap);
                            }
                        }
                    });
        }

        // clickListener exists only after setItemClickListener, so rows bound before that call get
        // no click handler until they are rebound.
        if (clickListener != null) {
            // The position is stored as an Integer for the shared listener to read back.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(clickListener);
        }

    }

    @Override
    public int getItemCount() {
        return displayItems.size();
    }

    public void setDisplayItems(List<CategoryDetailBean> items) {
        this.displayItems = items;
    }

    /**
     * Points back at allItems itself; neither setter notifies the adapter, so the caller must call
     * a notify method to redraw.
     */
    public void resetDisplayItems() {
        this.displayItems = allItems;
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.itemClickListener = clickListener;
        // One listener instance serves every row, and the row identity comes from the tag set in
        // onBindViewHolder.
        this.clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = -1;
                // A missing tag fails on unboxing and a non-Integer tag fails on the cast; either
                // way the click is ignored.
                try {
                    position = (Integer) v.getTag();
                } catch (Exception e) {
                    return;
                }
                itemClickListener.onItemClick(v, position);
            }
        };
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CategoryItemView categoryItemView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            categoryItemView = (CategoryItemView) itemView.findViewById(R.id.category_itemview);
        }
    }

    /**
     * Passing false replays the fade for rows bound from position 0 onward; passing true turns it
     * off.
     */
    public void resetAnimation(boolean finished) {
        this.animationFinished = finished;
        this.lastAnimatedPosition = -1;
    }

    private void animateItem(View view, int position) {
        if (animationFinished) {
            return;
        }

        // Only positions beyond the highest one already animated fade, so scrolling back does not
        // replay. For example, after rows 0 to 5 have faded, rebinding row 3 skips the fade while
        // row 6 fades.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            view.setAlpha(0.0f);
            // With staggering on, row 5 waits 20 × 5 = 100 ms before its 400 ms fade, so rows
            // appear one after another.
            view.animate().alpha(1.0f).setStartDelay(staggered ? (20 * (position)) : 0)
                    .setInterpolator(new DecelerateInterpolator(0.8f)).setDuration(ANIMATION_DURATION)
                    .setListener(new AnimatorListenerAdapter() {
                        public void onAnimationEnd(Animator animation) {
                            // Finishing any single fade stops animation for every row bound
                            // afterwards.
                            animationFinished = true;
                        }
                    }).start();
        }
    }

    public interface ItemClickListener {
        void onItemClick(View v, int position);
    }
}
