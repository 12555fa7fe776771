package databinding;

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

public final class NotificationPermissionDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView ivDialogNotificationPermissionClose;
    @NonNull
    public final TextView tvDialogNotificationPermission;

    private NotificationPermissionDialogBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDialogNotificationPermissionClose, @NonNull TextView tvDialogNotificationPermission) {
        this.rootView = rootView;
        this.ivDialogNotificationPermissionClose = ivDialogNotificationPermissionClose;
        this.tvDialogNotificationPermission = tvDialogNotificationPermission;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NotificationPermissionDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NotificationPermissionDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.notification_permission_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NotificationPermissionDialogBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.iv_dialog_notification_permission_close;
            ImageView ivDialogNotificationPermissionClose = ViewBindings.findChildViewById(rootView, id);
            if (ivDialogNotificationPermissionClose == null) {
                break missingId;
            }
            id = R.id.tv_dialog_notification_permission;
            TextView tvDialogNotificationPermission = ViewBindings.findChildViewById(rootView, id);
            if (tvDialogNotificationPermission == null) {
                break missingId;
            }
            return new NotificationPermissionDialogBinding((LinearLayout) rootView, ivDialogNotificationPermissionClose, tvDialogNotificationPermission);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
