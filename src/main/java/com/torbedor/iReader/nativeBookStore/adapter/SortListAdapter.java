/*
 * Backs a reorderable list of store tabs. A touch down on a row's handle starts a drag through
 * DragStartListener, and each move swaps entries in the shared tabs list. Each row's switch sets
 * whether that tab is shown. Rows marked top hide the switch and show a lock icon instead of the
 * drag icon. Any move or switch change sets orderChanged, which callers read through
 * isOrderChanged.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.nativeBookStore.model.StoreTabBean;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import itemtouch.DragStartListener;
import itemtouch.ItemTouchAdapter;
import itemtouch.ItemTouchViewHolder;

public class SortListAdapter extends RecyclerView.Adapter<SortListAdapter.ItemViewHolder>
        implements ItemTouchAdapter {
    public DragStartListener dragListener;
    public List<StoreTabBean> tabs = new ArrayList<>();
    public boolean orderChanged = false;

    public SortListAdapter(DragStartListener dragListener, List<StoreTabBean> tabs) {
        this.dragListener = dragListener;
        // Keeps the caller's list, so swaps and show flags change the caller's beans directly.
        this.tabs = tabs;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.store_sort_item_layout, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final StoreTabBean tabBean = tabs.get(position);
        holder.itemView.setTag(tabBean.isTop());
        holder.titleView.setText(tabBean.getName());
        // This touch listener is attached to every row, top rows included; only the icon set below
        // differs.
        holder.handleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEventCompat.getActionMasked(event) ==
                        MotionEvent.ACTION_DOWN) {
                    dragListener.onStartDrag(holder);
                }
                // Returns false so the touch is not consumed and the handle's normal handling
                // still runs.
                return false;
            }
        });

        if (tabBean.isTop()) {
            holder.switchView.setVisibility(View.INVISIBLE);
            holder.handleView.setImageDrawable(IreaderApplication.getInstance().getResources().getDrawable(R.drawable.icon_store_sort_lock));
        } else {
            holder.switchView.setVisibility(View.VISIBLE);
            // The listener is removed before setChecked, so restoring a recycled row's state does
            // not fire the previous row's listener, mark a change or log an event.
            holder.switchView.setOnCheckedChangeListener(null);
            holder.switchView.setChecked(tabBean.isShow());
            holder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Any toggle counts as a change, even one that is later switched back.
                    orderChanged = true;
                    tabBean.setIsShow(isChecked);
                    if (isChecked) {
                        // Logs an analytics event with the tab id for each toggle, named by
                        // direction.
                        BEvent.gaEvent("NativeStoreActivity", "turnOnStoreLabel", tabBean.getId(), null);
                    } else {
                        BEvent.gaEvent("NativeStoreActivity", "turnOffStoreLabel", tabBean.getId(), null);
                    }
                }
            });
            holder.handleView.setImageDrawable(IreaderApplication.getInstance().getResources().getDrawable(R.drawable.icon_store_sort_drag));
        }
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries instead of removing and reinserting one; for a step to an adjacent
        // position, such as 2 to 3, both give the same order.
        Collections.swap(tabs, fromPosition, toPosition);
        orderChanged = true;
        notifyItemMoved(fromPosition, toPosition);
        // Returning true reports that the move was applied.
        return true;
    }

    @Override
    public void onItemDismiss(int position) {

    }

    public boolean isOrderChanged() {
        return orderChanged;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        public final ImageView handleView;
        public final TextView titleView;
        public final SwitchCompat switchView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(com.torbedor.read.R.id.text);
            handleView = (ImageView) itemView.findViewById(R.id.handle);
            switchView = (SwitchCompat) itemView.findViewById(R.id.store_switch);
        }

        /**
         * onItemSelected sets a pressed colour while the row is held, and this puts back the
         * normal drawable background afterwards.
         */
        @Override
        public void onItemClear() {
            itemView.setBackgroundResource(R.drawable.bg_store_common_item);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(APP.getResources().getColor(R.color.click_press_bg));
        }
    }

}
