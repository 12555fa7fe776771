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

public final class FragmentRewardDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivDialogSubscribeRewardClose;
    @NonNull
    public final TextView tvDialogSubscribeRewardTitle;
    @NonNull
    public final TextView tvDialogSubscribeRewardLabel;
    @NonNull
    public final TextView tvDialogSubscribeRewardNum;
    @NonNull
    public final TextView tvDialogSubscribeRewardDesc;
    @NonNull
    public final ImageView ivDialogSubscribeRewardCloseSmall;

    private FragmentRewardDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDialogSubscribeRewardClose, @NonNull TextView tvDialogSubscribeRewardTitle, @NonNull TextView tvDialogSubscribeRewardLabel, @NonNull TextView tvDialogSubscribeRewardNum, @NonNull TextView tvDialogSubscribeRewardDesc, @NonNull ImageView ivDialogSubscribeRewardCloseSmall) {
        this.rootView = rootView;
        this.ivDialogSubscribeRewardClose = ivDialogSubscribeRewardClose;
        this.tvDialogSubscribeRewardTitle = tvDialogSubscribeRewardTitle;
        this.tvDialogSubscribeRewardLabel = tvDialogSubscribeRewardLabel;
        this.tvDialogSubscribeRewardNum = tvDialogSubscribeRewardNum;
        this.tvDialogSubscribeRewardDesc = tvDialogSubscribeRewardDesc;
        this.ivDialogSubscribeRewardCloseSmall = ivDialogSubscribeRewardCloseSmall;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentRewardDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentRewardDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_reward_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentRewardDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_dialog_subscribe_reward_close;
            ImageView ivDialogSubscribeRewardClose = ViewBindings.findChildViewById(rootView, id);
            if (ivDialogSubscribeRewardClose == null) {
                break missingId;
            }
            id = R.id.tv_dialog_subscribe_reward_title;
            TextView tvDialogSubscribeRewardTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogSubscribeRewardTitle == null) {
                break missingId;
            }
            id = R.id.tv_dialog_subscribe_reward_label;
            TextView tvDialogSubscribeRewardLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogSubscribeRewardLabel == null) {
                break missingId;
            }
            id = R.id.tv_dialog_subscribe_reward_num;
            TextView tvDialogSubscribeRewardNum = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogSubscribeRewardNum == null) {
                break missingId;
            }
            id = R.id.tv_dialog_subscribe_reward_desc;
            TextView tvDialogSubscribeRewardDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogSubscribeRewardDesc == null) {
                break missingId;
            }
            id = R.id.iv_dialog_subscribe_reward_close_small;
            ImageView ivDialogSubscribeRewardCloseSmall = ViewBindings.findChildViewById(rootView, id);
            if (ivDialogSubscribeRewardCloseSmall == null) {
                break missingId;
            }
            return new FragmentRewardDialogBinding((LinearLayout) rootView, ivDialogSubscribeRewardClose, tvDialogSubscribeRewardTitle, tvDialogSubscribeRewardLabel, tvDialogSubscribeRewardNum, tvDialogSubscribeRewardDesc, ivDialogSubscribeRewardCloseSmall);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
