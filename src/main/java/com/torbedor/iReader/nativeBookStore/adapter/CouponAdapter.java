/*
 * Lists coupons in a load-more RecyclerView built on AbstractRVLoadMoreAdapter, and the list
 * starts out holding only the footer item. Each row shows the expiry time, a discount label and
 * the coupon name, and the coupon's status picks the status text, colours and backgrounds. Only
 * status 0 rows get the click listener, which forwards to the base class's onItemClickListener.
 * The discount label is either a tenths figure or a percentage off, chosen by a boolean resource.
 */
package com.torbedor.iReader.nativeBookStore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.nativeBookStore.model.CouponBean;
import com.torbedor.read.R;

import java.text.DecimalFormat;

public class CouponAdapter extends AbstractRVLoadMoreAdapter<CouponBean> {

    /**
     * The "###" pattern prints a whole number with no decimals, rounding with DecimalFormat's
     * default half-even mode.
     */
    public DecimalFormat discountFormat = new DecimalFormat("###");

    public CouponAdapter(Activity activity) {
        super(activity);
        // Puts the inherited footerItem in the list from the start, so the list holds a footer
        // before any coupon arrives.
        dataList.add(footerItem);
    }

    @Override
    public int getItemType(int position) {
        // Every data row uses the same view type.
        return 0;
    }

    @Override
    public BaseRVHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with no parent drops the root's layout attributes, so explicit params are set
        // to fill the width and wrap the height.
        View view = View.inflate(parent.getContext(), R.layout.coupon_list_item_layout, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return BaseRVHolder.create(parent.getContext(), view);
    }

    @Override
    public CouponBean createFooterItem() {
        CouponBean couponBean = new CouponBean();
        // Starts the footer at load status 0.
        couponBean.setLoadStatus(0);
        return couponBean;
    }

    @Override
    public void onBindItemViewHolder(BaseRVHolder holder, int position) {
        CouponBean couponBean = dataList.get(position);
        Context context = holder.itemView.getContext();
        View tvNote = holder.itemView.findViewById(R.id.tv_note_coupons);
        View layoutBg = holder.itemView.findViewById(R.id.content);
        TextView tvDueToDate = holder.itemView.findViewById(R.id.tv_task_unavailable_date);
        TextView tvPrice = holder.itemView.findViewById(R.id.vouncher_value);
        TextView tvCouponTitle = holder.itemView.findViewById(R.id.tv_voucher_title);
        TextView tvState = holder.itemView.findViewById(R.id.vouncher_to_use);
        // The note is shown above the first row only.
        tvNote.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        tvDueToDate.setText(APP.getString(R.string.voucher_expired_time) + couponBean.expireTime);
        tvPrice.setText(formatDiscount(couponBean.discount));
        tvCouponTitle.setText(couponBean.voucherName);
        // Keeps the bean on the row view so whoever receives the click can tell which coupon it
        // was.
        holder.itemView.setTag(couponBean);
        // Status 0 gets the usable look and a click listener, while 1 and 2 share the disabled
        // look with different status text. Any other status keeps whatever styling the recycled
        // view had before.
        switch (couponBean.status) {
            case 0:
                tvState.setText(R.string.voucher_status_3);
                tvState.setTextColor(ContextCompat.getColor(context, R.color.md_text_color));
                layoutBg.setBackgroundResource(R.drawable.bg_item_vouncher_available);
                tvPrice.setTextColor(ContextCompat.getColor(context, R.color.public_white));
                tvPrice.setBackgroundResource(R.drawable.batch_fee_window_dis_bg);
                holder.itemView.setOnClickListener(itemClickListener);
                break;
            case 1:
                tvState.setText(R.string.voucher_status_2);
                tvState.setTextColor(ContextCompat.getColor(context, R.color.voucher_status_disable));
                layoutBg.setBackgroundResource(R.drawable.bg_item_vouncher_expired);
                tvPrice.setTextColor(ContextCompat.getColor(context, R.color.public_white));
                tvPrice.setBackgroundResource(R.drawable.batch_fee_window_dis_bg_usesed);
                // Clearing the listener removes one left behind by an earlier binding of this
                // recycled view.
                holder.itemView.setOnClickListener(null);
                break;
            case 2:
                tvState.setText(R.string.voucher_status_4);
                tvState.setTextColor(ContextCompat.getColor(context, R.color.voucher_status_disable));
                layoutBg.setBackgroundResource(R.drawable.bg_item_vouncher_expired);
                tvPrice.setTextColor(ContextCompat.getColor(context, R.color.public_white));
                tvPrice.setBackgroundResource(R.drawable.batch_fee_window_dis_bg_usesed);
                holder.itemView.setOnClickListener(null);
                break;
        }
    }

    private String formatDiscount(float discount) {
        String strDiscount = APP.getString(R.string.fee_discount);
        // 中文按折数显示，其他按减免百分比显示
        if (APP.getResources().getBoolean(R.bool.is_china_discount)) {
            return discountFormat.format(10 * discount) + strDiscount;
        } else {
            return discountFormat.format(100 * (1 - discount)) + strDiscount;
        }

    }

    /**
     * Shared by every usable row; it checks onItemClickListener at click time, so the listener may
     * be set after rows are bound.
     */
    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v);
            }
        }
    };

}
