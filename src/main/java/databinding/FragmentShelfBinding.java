package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.torbedor.readnovel.vip.widget.VipEntranceView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentShelfBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView search;
    @NonNull
    public final ImageView edit;
    @NonNull
    public final ConstraintLayout clShelfEditTop;
    @NonNull
    public final ImageView ivShelfEditCheckbox;
    @NonNull
    public final TextView tvShelfEditCheckbox;
    @NonNull
    public final TextView tvShelfEditCancel;
    @NonNull
    public final VipEntranceView vevShelf;
    @NonNull
    public final ConstraintLayout clShelfLoginTip;
    @NonNull
    public final TextView tvFbLoginDesc;
    @NonNull
    public final TextView btn;
    @NonNull
    public final ImageView ivShelfLoginTipClose;
    @NonNull
    public final LinearLayout contentContainer;

    private FragmentShelfBinding(@NonNull LinearLayout rootView, @NonNull ImageView search, @NonNull ImageView edit, @NonNull ConstraintLayout clShelfEditTop, @NonNull ImageView ivShelfEditCheckbox, @NonNull TextView tvShelfEditCheckbox, @NonNull TextView tvShelfEditCancel, @NonNull VipEntranceView vevShelf, @NonNull ConstraintLayout clShelfLoginTip, @NonNull TextView tvFbLoginDesc, @NonNull TextView btn, @NonNull ImageView ivShelfLoginTipClose, @NonNull LinearLayout contentContainer) {
        this.rootView = rootView;
        this.search = search;
        this.edit = edit;
        this.clShelfEditTop = clShelfEditTop;
        this.ivShelfEditCheckbox = ivShelfEditCheckbox;
        this.tvShelfEditCheckbox = tvShelfEditCheckbox;
        this.tvShelfEditCancel = tvShelfEditCancel;
        this.vevShelf = vevShelf;
        this.clShelfLoginTip = clShelfLoginTip;
        this.tvFbLoginDesc = tvFbLoginDesc;
        this.btn = btn;
        this.ivShelfLoginTipClose = ivShelfLoginTipClose;
        this.contentContainer = contentContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentShelfBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShelfBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_shelf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentShelfBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.search;
            ImageView search = ViewBindings.findChildViewById(rootView, id);
            if (search == null) {
                break missingId;
            }
            id = R.id.edit;
            ImageView edit = ViewBindings.findChildViewById(rootView, id);
            if (edit == null) {
                break missingId;
            }
            id = R.id.cl_shelf_edit_top;
            ConstraintLayout clShelfEditTop = ViewBindings.findChildViewById(rootView, id);
            if (clShelfEditTop == null) {
                break missingId;
            }
            id = R.id.iv_shelf_edit_checkbox;
            ImageView ivShelfEditCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (ivShelfEditCheckbox == null) {
                break missingId;
            }
            id = R.id.tv_shelf_edit_checkbox;
            TextView tvShelfEditCheckbox = ViewBindings.findChildViewById(rootView, id);
            if (tvShelfEditCheckbox == null) {
                break missingId;
            }
            id = R.id.tv_shelf_edit_cancel;
            TextView tvShelfEditCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvShelfEditCancel == null) {
                break missingId;
            }
            id = R.id.vev_shelf;
            VipEntranceView vevShelf = ViewBindings.findChildViewById(rootView, id);
            if (vevShelf == null) {
                break missingId;
            }
            id = R.id.cl_shelf_login_tip;
            ConstraintLayout clShelfLoginTip = ViewBindings.findChildViewById(rootView, id);
            if (clShelfLoginTip == null) {
                break missingId;
            }
            id = R.id.tv_fb_login_desc;
            TextView tvFbLoginDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvFbLoginDesc == null) {
                break missingId;
            }
            id = R.id.btn;
            TextView btn = ViewBindings.findChildViewById(rootView, id);
            if (btn == null) {
                break missingId;
            }
            id = R.id.iv_shelf_login_tip_close;
            ImageView ivShelfLoginTipClose = ViewBindings.findChildViewById(rootView, id);
            if (ivShelfLoginTipClose == null) {
                break missingId;
            }
            id = R.id.content_container;
            LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }
            return new FragmentShelfBinding((LinearLayout) rootView, search, edit, clShelfEditTop, ivShelfEditCheckbox, tvShelfEditCheckbox, tvShelfEditCancel, vevShelf, clShelfLoginTip, tvFbLoginDesc, btn, ivShelfLoginTipClose, contentContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
