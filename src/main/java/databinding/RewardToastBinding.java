package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RewardToastBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final View rewardBg;
    @NonNull
    public final TextView rewardText;

    private RewardToastBinding(@NonNull FrameLayout rootView, @NonNull View rewardBg, @NonNull TextView rewardText) {
        this.rootView = rootView;
        this.rewardBg = rewardBg;
        this.rewardText = rewardText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RewardToastBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.reward_toast, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RewardToastBinding bind(@NonNull View rootView) {
        int id = R.id.reward_bg;
        View rewardBg = ViewBindings.findChildViewById(rootView, id);
        if (rewardBg != null) {
            id = R.id.reward_text;
            TextView rewardText = ViewBindings.findChildViewById(rootView, id);
            if (rewardText != null) {
                return new RewardToastBinding((FrameLayout) rootView, rewardBg, rewardText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
