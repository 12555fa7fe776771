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
import com.torbedor.base.view.LimitChronometer;

public final class WalletDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final ImageView walletDialogClose;
    @NonNull
    public final TextView walletLastConversion;
    @NonNull
    public final TextView walletReminderPoints;
    @NonNull
    public final LimitChronometer walletDialogCountDown;
    @NonNull
    public final TextView walletDialogOk;

    private WalletDialogBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.walletDialogClose = rootView.findViewById(R.id.wallet_dialog_close);
        this.walletLastConversion = rootView.findViewById(R.id.wallet_last_conversion);
        this.walletReminderPoints = rootView.findViewById(R.id.wallet_reminder_points);
        this.walletDialogCountDown = rootView.findViewById(R.id.wallet_dialog_count_down);
        this.walletDialogOk = rootView.findViewById(R.id.wallet_dialog_ok);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WalletDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.wallet_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static WalletDialogBinding bind(@NonNull View rootView) {
        return new WalletDialogBinding((LinearLayout) rootView);
    }
}
