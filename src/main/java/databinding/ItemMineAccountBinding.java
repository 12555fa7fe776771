package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemMineAccountBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final Group loggedInGroup;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final TextView nickText;
    @NonNull
    public final TextView loginPrompt;
    @NonNull
    public final ImageView arrow;
    @NonNull
    public final TextView name;
    @NonNull
    public final ImageView vipBadge;
    @NonNull
    public final ImageView ivCopy;

    private ItemMineAccountBinding(@NonNull ConstraintLayout rootView, @NonNull Group loggedInGroup, @NonNull ImageView avatar, @NonNull TextView nickText, @NonNull TextView loginPrompt, @NonNull ImageView arrow, @NonNull TextView name, @NonNull ImageView vipBadge, @NonNull ImageView ivCopy) {
        this.rootView = rootView;
        this.loggedInGroup = loggedInGroup;
        this.avatar = avatar;
        this.nickText = nickText;
        this.loginPrompt = loginPrompt;
        this.arrow = arrow;
        this.name = name;
        this.vipBadge = vipBadge;
        this.ivCopy = ivCopy;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMineAccountBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMineAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_mine_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMineAccountBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.logged_in_group;
            Group loggedInGroup = ViewBindings.findChildViewById(rootView, id);
            if (loggedInGroup == null) {
                break missingId;
            }
            id = R.id.avatar;
            ImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }
            id = R.id.nick_text;
            TextView nickText = ViewBindings.findChildViewById(rootView, id);
            if (nickText == null) {
                break missingId;
            }
            id = R.id.login_prompt;
            TextView loginPrompt = ViewBindings.findChildViewById(rootView, id);
            if (loginPrompt == null) {
                break missingId;
            }
            id = R.id.arrow;
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }
            id = R.id.vip_badge;
            ImageView vipBadge = ViewBindings.findChildViewById(rootView, id);
            if (vipBadge == null) {
                break missingId;
            }
            id = R.id.iv_copy;
            ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
            if (ivCopy == null) {
                break missingId;
            }
            return new ItemMineAccountBinding((ConstraintLayout) rootView, loggedInGroup, avatar, nickText, loginPrompt, arrow, name, vipBadge, ivCopy);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
