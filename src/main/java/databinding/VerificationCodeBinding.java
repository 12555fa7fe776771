package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class VerificationCodeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvEmailHint;
    @NonNull
    public final AppCompatEditText editVerificationCode1;
    @NonNull
    public final AppCompatEditText editVerificationCode2;
    @NonNull
    public final AppCompatEditText editVerificationCode3;
    @NonNull
    public final AppCompatEditText editVerificationCode4;
    @NonNull
    public final AppCompatEditText editVerificationCode5;
    @NonNull
    public final AppCompatEditText editVerificationCode6;
    @NonNull
    public final TextView tvVerificationCodeResend;
    @NonNull
    public final ProgressBar loadingView;

    private VerificationCodeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull TextView tvEmailHint, @NonNull AppCompatEditText editVerificationCode1, @NonNull AppCompatEditText editVerificationCode2, @NonNull AppCompatEditText editVerificationCode3, @NonNull AppCompatEditText editVerificationCode4, @NonNull AppCompatEditText editVerificationCode5, @NonNull AppCompatEditText editVerificationCode6, @NonNull TextView tvVerificationCodeResend, @NonNull ProgressBar loadingView) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.tvEmailHint = tvEmailHint;
        this.editVerificationCode1 = editVerificationCode1;
        this.editVerificationCode2 = editVerificationCode2;
        this.editVerificationCode3 = editVerificationCode3;
        this.editVerificationCode4 = editVerificationCode4;
        this.editVerificationCode5 = editVerificationCode5;
        this.editVerificationCode6 = editVerificationCode6;
        this.tvVerificationCodeResend = tvVerificationCodeResend;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VerificationCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VerificationCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.verification_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VerificationCodeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.tv_email_hint;
            TextView tvEmailHint = ViewBindings.findChildViewById(rootView, id);
            if (tvEmailHint == null) {
                break missingId;
            }
            id = R.id.edit_verification_code1;
            AppCompatEditText editVerificationCode1 = ViewBindings.findChildViewById(rootView, id);
            if (editVerificationCode1 == null) {
                break missingId;
            }
            id = R.id.edit_verification_code2;
            AppCompatEditText editVerificationCode2 = ViewBindings.findChildViewById(rootView, id);
            if (editVerificationCode2 == null) {
                break missingId;
            }
            id = R.id.edit_verification_code3;
            AppCompatEditText editVerificationCode3 = ViewBindings.findChildViewById(rootView, id);
            if (editVerificationCode3 == null) {
                break missingId;
            }
            id = R.id.edit_verification_code4;
            AppCompatEditText editVerificationCode4 = ViewBindings.findChildViewById(rootView, id);
            if (editVerificationCode4 == null) {
                break missingId;
            }
            id = R.id.edit_verification_code5;
            AppCompatEditText editVerificationCode5 = ViewBindings.findChildViewById(rootView, id);
            if (editVerificationCode5 == null) {
                break missingId;
            }
            id = R.id.edit_verification_code6;
            AppCompatEditText editVerificationCode6 = ViewBindings.findChildViewById(rootView, id);
            if (editVerificationCode6 == null) {
                break missingId;
            }
            id = R.id.tv_verification_code_resend;
            TextView tvVerificationCodeResend = ViewBindings.findChildViewById(rootView, id);
            if (tvVerificationCodeResend == null) {
                break missingId;
            }
            id = R.id.loading_view;
            ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }
            return new VerificationCodeBinding((LinearLayout) rootView, tvTitle, tvEmailHint, editVerificationCode1, editVerificationCode2, editVerificationCode3, editVerificationCode4, editVerificationCode5, editVerificationCode6, tvVerificationCodeResend, loadingView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
