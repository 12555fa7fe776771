package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VipUserViewBinding implements ViewBinding {
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView ivWidgetVipUserViewAvatar;
    @NonNull
    public final ImageView widgetVipUserViewBadge;
    @NonNull
    public final TextView tvWidgetVipUserViewNick;
    @NonNull
    public final TextView tvWidgetVipUserViewDesc;

    private VipUserViewBinding(@NonNull View rootView, @NonNull ImageView ivWidgetVipUserViewAvatar, @NonNull ImageView widgetVipUserViewBadge, @NonNull TextView tvWidgetVipUserViewNick, @NonNull TextView tvWidgetVipUserViewDesc) {
        this.rootView = rootView;
        this.ivWidgetVipUserViewAvatar = ivWidgetVipUserViewAvatar;
        this.widgetVipUserViewBadge = widgetVipUserViewBadge;
        this.tvWidgetVipUserViewNick = tvWidgetVipUserViewNick;
        this.tvWidgetVipUserViewDesc = tvWidgetVipUserViewDesc;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static VipUserViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.vip_user_view, parent);
        return bind(parent);
    }

    @NonNull
    public static VipUserViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_widget_vip_user_view_avatar;
            ImageView ivWidgetVipUserViewAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivWidgetVipUserViewAvatar == null) {
                break missingId;
            }
            id = R.id.widget_vip_user_view_badge;
            ImageView widgetVipUserViewBadge = ViewBindings.findChildViewById(rootView, id);
            if (widgetVipUserViewBadge == null) {
                break missingId;
            }
            id = R.id.tv_widget_vip_user_view_nick;
            TextView tvWidgetVipUserViewNick = ViewBindings.findChildViewById(rootView, id);
            if (tvWidgetVipUserViewNick == null) {
                break missingId;
            }
            id = R.id.tv_widget_vip_user_view_desc;
            TextView tvWidgetVipUserViewDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvWidgetVipUserViewDesc == null) {
                break missingId;
            }
            return new VipUserViewBinding((View) rootView, ivWidgetVipUserViewAvatar, widgetVipUserViewBadge, tvWidgetVipUserViewNick, tvWidgetVipUserViewDesc);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
