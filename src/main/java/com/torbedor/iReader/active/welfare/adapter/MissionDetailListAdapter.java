package com.torbedor.iReader.active.welfare.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.active.bean.MissionDetailBean;
import com.torbedor.iReader.active.bean.MissionDetailItemBean;
import com.torbedor.iReader.active.bean.MissionRewardTaskBean;
import com.torbedor.read.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The missions of a reward task: each row shows the mission's progress and name with its button
 * (go to the task, claim, or claimed), and one claim button per stage for missions in stages.
 */
public class MissionDetailListAdapter extends RecyclerView.Adapter<MissionDetailListAdapter.Holder> {

    public interface OnItemActionListener {
        void onGoTask(View v);

        void onReceiveGift(int position, MissionDetailBean.GiftItem giftItem);

        void onReceiveGifts(int position, int subPosition, List<MissionDetailBean.GiftItem> giftList);
    }

    public List<MissionDetailItemBean> list;
    public MissionRewardTaskBean task;
    public OnItemActionListener listener;

    public MissionDetailListAdapter(List<MissionDetailItemBean> list, MissionRewardTaskBean task) {
        this.list = list == null ? new ArrayList<MissionDetailItemBean>() : list;
        this.task = task;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setData(List<MissionDetailItemBean> data) {
        list = data == null ? new ArrayList<MissionDetailItemBean>() : data;
        notifyDataSetChanged();
    }

    /** The mission's gifts were claimed. */
    public void onGiftReceived(int position) {
        if (position >= 0 && position < list.size()) {
            list.get(position).status = MissionDetailItemBean.STATUS_CLAIMED;
            notifyItemChanged(position);
        }
    }

    /** One stage's gifts were claimed; a negative stage means the mission's own gifts. */
    public void onGiftReceived(int position, int subPosition) {
        if (position < 0 || position >= list.size()) {
            return;
        }
        MissionDetailItemBean item = list.get(position);
        if (subPosition >= 0 && subPosition < item.stages.size()) {
            item.stages.get(subPosition).status = MissionDetailItemBean.STATUS_CLAIMED;
            notifyItemChanged(position);
        } else {
            onGiftReceived(position);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.welfare_gift_item_layout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        final MissionDetailItemBean item = list.get(position);
        holder.progress.setText(item.progress);
        holder.name.setText(item.name);
        bindButton(holder.button, item.status, v -> {
            if (listener == null) {
                return;
            }
            if (item.status == MissionDetailItemBean.STATUS_TODO) {
                listener.onGoTask(v);
            } else if (item.gifts.size() == 1) {
                listener.onReceiveGift(position, item.gifts.get(0));
            } else {
                listener.onReceiveGifts(position, -1, item.gifts);
            }
        });
        holder.stages.removeAllViews();
        for (int i = 0; i < item.stages.size(); i++) {
            final int subPosition = i;
            final MissionDetailItemBean.Stage stage = item.stages.get(i);
            TextView stageButton = new TextView(holder.itemView.getContext());
            bindButton(stageButton, stage.status, v -> {
                if (listener != null && stage.status == MissionDetailItemBean.STATUS_CLAIMABLE) {
                    listener.onReceiveGifts(position, subPosition, stage.gifts);
                }
            });
            if (stage.status != MissionDetailItemBean.STATUS_CLAIMED && stage.name != null) {
                stageButton.setText(stage.name);
            }
            holder.stages.addView(stageButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private static void bindButton(TextView button, int status, View.OnClickListener click) {
        if (status == MissionDetailItemBean.STATUS_CLAIMED) {
            button.setText(R.string.got);
            button.setBackgroundResource(R.drawable.welfare_is_draw);
            button.setOnClickListener(null);
        } else if (status == MissionDetailItemBean.STATUS_CLAIMABLE) {
            button.setText(R.string.get);
            button.setBackgroundResource(R.drawable.welfare_draw_able);
            button.setOnClickListener(click);
        } else {
            button.setText(R.string.mission_go);
            button.setBackgroundResource(R.drawable.welfare_not_draw);
            button.setOnClickListener(click);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView progress;
        public final TextView name;
        public final TextView button;
        public final LinearLayout stages;

        public Holder(View itemView) {
            super(itemView);
            progress = itemView.findViewById(R.id.tv_time);
            name = itemView.findViewById(R.id.text);
            button = itemView.findViewById(R.id.iv_button);
            stages = itemView.findViewById(R.id.item_content);
        }
    }
}
