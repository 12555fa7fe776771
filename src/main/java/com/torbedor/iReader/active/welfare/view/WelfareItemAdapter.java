/*
 * Binds welfare activity records into a list with two row kinds, chosen per record by its viewType
 * field: 0 is a banner header sized from the screen width and 1 is a normal entry. Both kinds show
 * an icon, title and subtitle. Normal entries add an optional tag marker. Tapping an entry's
 * content area opens the gift fragment for its activity and logs an analytics event.
 */
package com.torbedor.iReader.active.welfare.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.active.welfare.fragment.WelfareGiftFragment;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVHolder;
import com.torbedor.iReader.nativeBookStore.adapter.BaseRVLoadMoreAdapter;
import com.torbedor.read.R;

import app.download.FragmentNavigator;

import bean.WelfareItemBean;

import app.analytics.UMengEvents;

import app.store2.ImageUtil;

public class WelfareItemAdapter extends BaseRVLoadMoreAdapter<WelfareItemBean> {

    public String title;

    public WelfareItemAdapter(Activity context, String title) {
        super(context);
        this.title = title;
    }

    @Override
    public BaseRVHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Type 0 inflates the header layout; every other type falls through to the normal item
        // layout.
        if (viewType == 0) {
            View head = activity.getLayoutInflater().inflate(R.layout.welfare_item_head_layout, parent, false);

            // header height is two fifths of the screen width
            ViewGroup.LayoutParams lp = head.getLayoutParams();
            lp.width = DeviceInfor.DisplayWidth();
            // Example: on a 1080px-wide display the header becomes 1080 by 432 pixels. The
            // multiply happens before the integer divide, so no precision is lost.
            lp.height = (DeviceInfor.DisplayWidth() * 2 / 5);
            head.setLayoutParams(lp);
            return BaseRVHolder.create(activity, head);
        } else {
            View item = activity.getLayoutInflater().inflate(R.layout.welfare_item_layout, parent, false);
            return BaseRVHolder.create(activity, item);
        }
    }

    @Override
    public int getItemType(int position) {
        // The type comes from the bean, so the data list, not the position, decides where headers
        // appear.
        return dataList.get(position).viewType;
    }

    @Override
    public WelfareItemBean createItem() {
        return new WelfareItemBean();
    }

    @Override
    public void onBindHolder(BaseRVHolder holder, int position) {
        int type = dataList.get(position).viewType;
        // Rows whose type is neither 0 nor 1 get no binding here.
        switch (type) {
            case 0:
                bindHeadItem(holder, position);
                break;
            case 1:
                bindNormalItem(holder, position);
                break;
        }
    }

    private void bindHeadItem(BaseRVHolder holder, int position) {
        ImageView iv = (ImageView) holder.getView(R.id.head_iv);
        TextView tv1 = (TextView) holder.getView(R.id.head_tv_1);
        TextView tv2 = (TextView) holder.getView(R.id.head_tv_2);


        final WelfareItemBean item = dataList.get(position);

        // The header row sets no click listener, so only normal entries navigate.
        ImageUtil.loadIcon(iv, item.iconUrl);
        tv1.setText(item.title);
        tv2.setText(item.subtitle);
    }

    private void bindNormalItem(BaseRVHolder holder, int position) {
        ImageView iv = (ImageView) holder.getView(R.id.iv);
        // Normal rows look up their title and subtitle by the same ids the header uses.
        TextView tv1 = (TextView) holder.getView(R.id.head_tv_1);
        TextView tv2 = (TextView) holder.getView(R.id.head_tv_2);
        View tag = holder.getView(R.id.tag);


        final WelfareItemBean item = dataList.get(position);
        ImageUtil.loadIcon(iv, item.iconUrl);
        tv1.setText(item.title);
        tv2.setText(item.subtitle);
        if (item.showTag) {
            tag.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the tag's space, so rows with and without the
            // marker lay out alike.
            tag.setVisibility(View.INVISIBLE);
        }

        holder.getView(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelfareGiftFragment fragment = new WelfareGiftFragment();
                Bundle bundle = new Bundle();
                // The activity id and title go into the bundle under the fragment's own argument
                // keys.
                bundle.putString(WelfareGiftFragment.ARG_ID, item.activityId);
                bundle.putString(WelfareGiftFragment.ARG_TITLE, item.title);
                FragmentNavigator.getInstance().openFragmentWithBundle(R.id.fragment_container, fragment, bundle);

                // The event is logged after navigation is requested, with the item's activity id
                // and name.
                BEvent.umEvent("activity_operation", UMengEvents.toParamMap("operation", "click_newuser_item", "activity_id", item.activityId, "activity_name", item.mName));
            }
        });
    }
}
