package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RecordItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvGiftTypeName;
    @NonNull
    public final TextView tvCreateTime;
    @NonNull
    public final TextView tvExpireTime;
    @NonNull
    public final TextView expiredTag;
    @NonNull
    public final TextView tvTradeAmount;

    private RecordItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon, @NonNull TextView tvGiftTypeName, @NonNull TextView tvCreateTime, @NonNull TextView tvExpireTime, @NonNull TextView expiredTag, @NonNull TextView tvTradeAmount) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.tvGiftTypeName = tvGiftTypeName;
        this.tvCreateTime = tvCreateTime;
        this.tvExpireTime = tvExpireTime;
        this.expiredTag = expiredTag;
        this.tvTradeAmount = tvTradeAmount;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecordItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecordItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.record_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecordItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }
            id = R.id.tv_gift_type_name;
            TextView tvGiftTypeName = ViewBindings.findChildViewById(rootView, id);
            if (tvGiftTypeName == null) {
                break missingId;
            }
            id = R.id.tv_create_time;
            TextView tvCreateTime = ViewBindings.findChildViewById(rootView, id);
            if (tvCreateTime == null) {
                break missingId;
            }
            id = R.id.tv_expire_time;
            TextView tvExpireTime = ViewBindings.findChildViewById(rootView, id);
            if (tvExpireTime == null) {
                break missingId;
            }
            id = R.id.expired_tag;
            TextView expiredTag = ViewBindings.findChildViewById(rootView, id);
            if (expiredTag == null) {
                break missingId;
            }
            id = R.id.tv_trade_amount;
            TextView tvTradeAmount = ViewBindings.findChildViewById(rootView, id);
            if (tvTradeAmount == null) {
                break missingId;
            }
            return new RecordItemBinding((LinearLayout) rootView, ivIcon, tvGiftTypeName, tvCreateTime, tvExpireTime, expiredTag, tvTradeAmount);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
