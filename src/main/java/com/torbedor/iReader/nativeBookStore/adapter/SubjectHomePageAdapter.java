/*
 * Shows a load-more list of topic cards from an inflated layout. Each card has an image, a title
 * and an optional content line. Tapping a card navigates by the topic's value type and logs a
 * click event with its ID and title.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.nativeBookStore.model.SubjectHomeBean;
import com.torbedor.read.R;

import app.analytics.UMengEvents;
import app.store2.StoreNavigator;
import app.store2.ImageUtil;

public class SubjectHomePageAdapter extends BaseRVLoadMoreAdapter<SubjectHomeBean> {


    public SubjectHomePageAdapter(Activity act) {
        super(act);
    }

    @Override
    public BaseRVHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Every row inflates the same layout, which getItemType's constant zero matches.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.store_subject_home_page_item, parent, false);
        return BaseRVHolder.create(getContext(), itemView);
    }

    @Override
    public SubjectHomeBean createItem() {
        return new SubjectHomeBean();
    }

    @Override
    public void onBindHolder(BaseRVHolder holder, final int position) {
        final SubjectHomeBean subjectHome = getData().get(position);
        ImageUtil.loadImage(holder.itemView, subjectHome.getImage());
        holder.setText(R.id.tv_title, subjectHome.getTitle());
        // Empty or null content hides both the text and its divider line. Otherwise both are shown
        // again, since recycled views may have hidden them.
        if (TextUtils.isEmpty(subjectHome.getContent())) {
            holder.getView(R.id.tv_content).setVisibility(View.GONE);
            holder.getView(R.id.line).setVisibility(View.GONE);
        } else {
            holder.setText(R.id.tv_content, subjectHome.getContent());
            holder.getView(R.id.tv_content).setVisibility(View.VISIBLE);
            holder.getView(R.id.line).setVisibility(View.VISIBLE);
        }
        // The tags differ from the horizontal rows: last is 2, first is 3, and middle items are 1.
        // A single topic is tagged 2 because last is checked first.
        if (getData().size() - 1 == position) {
            holder.itemView.setTag(R.id.store_home_page_position, Integer.valueOf(2));
        } else if (position == 0) {
            holder.itemView.setTag(R.id.store_home_page_position, Integer.valueOf(3));
        } else {
            holder.itemView.setTag(R.id.store_home_page_position, Integer.valueOf(1));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation gets no source tag and no view, and the event is logged after
                // navigating.
                StoreNavigator.handleItemClick(null, subjectHome.getValueType(), subjectHome, null);
                BEvent.umEvent("topic_operation",
                        UMengEvents.toParamMap("operation", "click_first_topic", "topic_id",
                                String.valueOf(subjectHome.getID()), "topic_name", String.valueOf(subjectHome.getTitle())));
            }
        });
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }
}
