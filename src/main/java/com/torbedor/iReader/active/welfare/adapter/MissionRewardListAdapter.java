package com.torbedor.iReader.active.welfare.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.active.bean.MissionRewardItemBean;
import com.torbedor.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward tasks: one row per task (its name and description); a tap hands the row, tagged
 * with its MissionRewardTaskBean, to the task click listener.
 */
public class MissionRewardListAdapter extends RecyclerView.Adapter<MissionRewardListAdapter.Holder> {

    public final Activity activity;
    public List<MissionRewardItemBean> items = new ArrayList<>();
    public View.OnClickListener onTaskClickListener;

    public MissionRewardListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnTaskClickListener(View.OnClickListener listener) {
        onTaskClickListener = listener;
    }

    public void setItems(List<MissionRewardItemBean> list) {
        items = list == null ? new ArrayList<MissionRewardItemBean>() : list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int padding = Util.dipToPixel(activity, 16);
        row.setPadding(padding, padding / 2, padding, padding / 2);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(activity);
        title.setTextSize(16);
        TextView desc = new TextView(activity);
        desc.setTextSize(13);
        row.addView(title);
        row.addView(desc);
        return new Holder(row, title, desc);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MissionRewardItemBean item = items.get(position);
        holder.title.setText(item.task == null ? "" : item.task.display_name);
        holder.desc.setText(item.description);
        holder.itemView.setTag(item.task);
        holder.itemView.setOnClickListener(item.task == null ? null : onTaskClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView desc;

        public Holder(View itemView, TextView title, TextView desc) {
            super(itemView);
            this.title = title;
            this.desc = desc;
        }
    }
}
