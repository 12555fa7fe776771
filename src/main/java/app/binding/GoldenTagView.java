package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class GoldenTagView implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageView ivVipCancelRulesDialogClose;
    @NonNull
    public final TextView tvVipCancelRulesContent;
    @NonNull
    public final TextView benefitFirst;
    @NonNull
    public final TextView benefitSecond;
    @NonNull
    public final TextView benefitThird;
    @NonNull
    public final TextView benefitFourth;
    @NonNull
    public final TextView tvVipCancelRulesDialogClose;

    private GoldenTagView(@NonNull ConstraintLayout rootView, @NonNull ImageView ivVipCancelRulesDialogClose, @NonNull TextView tvVipCancelRulesContent, @NonNull TextView benefitFirst, @NonNull TextView benefitSecond, @NonNull TextView benefitThird, @NonNull TextView benefitFourth, @NonNull TextView tvVipCancelRulesDialogClose) {
        this.rootView = rootView;
        this.ivVipCancelRulesDialogClose = ivVipCancelRulesDialogClose;
        this.tvVipCancelRulesContent = tvVipCancelRulesContent;
        this.benefitFirst = benefitFirst;
        this.benefitSecond = benefitSecond;
        this.benefitThird = benefitThird;
        this.benefitFourth = benefitFourth;
        this.tvVipCancelRulesDialogClose = tvVipCancelRulesDialogClose;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static GoldenTagView inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GoldenTagView inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.vip_cancel_rules_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GoldenTagView bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_vip_cancel_rules_dialog_close;
            ImageView ivVipCancelRulesDialogClose = ViewBindings.findChildViewById(rootView, id);
            if (ivVipCancelRulesDialogClose == null) {
                break missingId;
            }
            id = R.id.tv_vip_cancel_rules_content;
            TextView tvVipCancelRulesContent = ViewBindings.findChildViewById(rootView, id);
            if (tvVipCancelRulesContent == null) {
                break missingId;
            }
            id = R.id.benefit_first;
            TextView benefitFirst = ViewBindings.findChildViewById(rootView, id);
            if (benefitFirst == null) {
                break missingId;
            }
            id = R.id.benefit_second;
            TextView benefitSecond = ViewBindings.findChildViewById(rootView, id);
            if (benefitSecond == null) {
                break missingId;
            }
            id = R.id.benefit_third;
            TextView benefitThird = ViewBindings.findChildViewById(rootView, id);
            if (benefitThird == null) {
                break missingId;
            }
            id = R.id.benefit_fourth;
            TextView benefitFourth = ViewBindings.findChildViewById(rootView, id);
            if (benefitFourth == null) {
                break missingId;
            }
            id = R.id.tv_vip_cancel_rules_dialog_close;
            TextView tvVipCancelRulesDialogClose = ViewBindings.findChildViewById(rootView, id);
            if (tvVipCancelRulesDialogClose == null) {
                break missingId;
            }
            return new GoldenTagView((ConstraintLayout) rootView, ivVipCancelRulesDialogClose, tvVipCancelRulesContent, benefitFirst, benefitSecond, benefitThird, benefitFourth, tvVipCancelRulesDialogClose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
