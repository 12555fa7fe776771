package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.torbedor.readnovel.wallet.impl.view.MaxHeightScrollView;

public final class WalletGearTipDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivGearTip;
    @NonNull
    public final MaxHeightScrollView scrollView;
    @NonNull
    public final LinearLayout contentContainer;

    private WalletGearTipDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivGearTip, @NonNull MaxHeightScrollView scrollView, @NonNull LinearLayout contentContainer) {
        this.rootView = rootView;
        this.ivGearTip = ivGearTip;
        this.scrollView = scrollView;
        this.contentContainer = contentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WalletGearTipDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static WalletGearTipDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wallet_gear_tip_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WalletGearTipDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_gear_tip;
            ImageView ivGearTip = ViewBindings.findChildViewById(rootView, id);
            if (ivGearTip == null) {
                break missingId;
            }
            id = R.id.scroll_view;
            MaxHeightScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }
            id = R.id.content_container;
            LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }
            return new WalletGearTipDialogBinding((LinearLayout) rootView, ivGearTip, scrollView, contentContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
