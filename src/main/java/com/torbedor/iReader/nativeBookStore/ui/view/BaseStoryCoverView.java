/*
 * Fills a fixed set of child views from a StoryCoverUIBean and routes their clicks to one
 * listener. Subclasses add and lay out the children. setData requires each child to be a
 * StoryCoverItemView and the data to hold no more items than there are children.
 */
package com.torbedor.iReader.nativeBookStore.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.nativeBookStore.model.StoryCoverItemBean;
import com.torbedor.iReader.nativeBookStore.model.StoryCoverUIBean;

import java.util.List;

public abstract class BaseStoryCoverView extends ViewGroup {

    protected Paint paint;
    protected StoryCoverClickListener itemClickListener;

    public interface StoryCoverClickListener {
        void onItemClick(int index, View childView);
    }

    public BaseStoryCoverView(Context context) {
        super(context);
        initPaint();
    }

    public BaseStoryCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#333333"));
    }

    public void setData(StoryCoverUIBean data) {
        List<StoryCoverItemBean> childDatas = data.getDatas();
        // Padding appends placeholder beans to the list returned by getDatas, so every child is
        // updated, including ones without real data.
        if (childDatas.size() < getChildCount()) {
            //补齐数据数量至子View数量
            for (int i = childDatas.size(); i < getChildCount(); i++) {
                StoryCoverItemBean itemBean = new StoryCoverItemBean();
                childDatas.add(itemBean);
            }
        }
        for (int i = 0; i < childDatas.size(); i++) {
            StoryCoverItemBean itemBean = childDatas.get(i);
            StoryCoverItemView storyCoverItemView = (StoryCoverItemView) getChildAt(i);
            storyCoverItemView.setBookName(itemBean.getName());
            storyCoverItemView.setAuthorName(itemBean.getAuthor());
            storyCoverItemView.setBitmapUrl(itemBean.getSmallImageUrl());
            // Only items with a non-empty id are clickable; the others have their listener
            // removed, so a reused child keeps no stale click.
            if (!TextUtils.isEmpty(itemBean.getId())) {
                final int index = i;
                storyCoverItemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so setItemClickLis may be
                        // called before or after setData.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(index, getChildAt(index));
                        }
                    }
                });
            } else {
                storyCoverItemView.setOnClickListener(null);
            }
        }
    }

    public void setItemClickLis(StoryCoverClickListener itemClickLis) {
        this.itemClickListener = itemClickLis;
    }
}
