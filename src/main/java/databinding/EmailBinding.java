package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final EditText etEmail;
    @NonNull
    public final ImageView ivEmailClear;
    @NonNull
    public final TextView tvEmailError;
    @NonNull
    public final RecyclerView rvEmail;
    @NonNull
    public final TextView tvEmail;
    @NonNull
    public final ProgressBar pbLoading;
    @NonNull
    public final LinearLayout clEmailMain;

    private EmailBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull EditText etEmail, @NonNull ImageView ivEmailClear, @NonNull TextView tvEmailError, @NonNull RecyclerView rvEmail, @NonNull TextView tvEmail, @NonNull ProgressBar pbLoading, @NonNull LinearLayout clEmailMain) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.etEmail = etEmail;
        this.ivEmailClear = ivEmailClear;
        this.tvEmailError = tvEmailError;
        this.rvEmail = rvEmail;
        this.tvEmail = tvEmail;
        this.pbLoading = pbLoading;
        this.clEmailMain = clEmailMain;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static EmailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EmailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static EmailBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }
            id = R.id.et_email;
            EditText etEmail = ViewBindings.findChildViewById(rootView, id);
            if (etEmail == null) {
                break missingId;
            }
            id = R.id.iv_email_clear;
            ImageView ivEmailClear = ViewBindings.findChildViewById(rootView, id);
            if (ivEmailClear == null) {
                break missingId;
            }
            id = R.id.tv_email_error;
            TextView tvEmailError = ViewBindings.findChildViewById(rootView, id);
            if (tvEmailError == null) {
                break missingId;
            }
            id = R.id.rv_email;
            RecyclerView rvEmail = ViewBindings.findChildViewById(rootView, id);
            if (rvEmail == null) {
                break missingId;
            }
            id = R.id.tv_email;
            TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
            if (tvEmail == null) {
                break missingId;
            }
            id = R.id.pb_loading;
            ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbLoading == null) {
                break missingId;
            }
            id = R.id.cl_email_main;
            LinearLayout clEmailMain = ViewBindings.findChildViewById(rootView, id);
            if (clEmailMain == null) {
                break missingId;
            }
            return new EmailBinding((LinearLayout) rootView, tvTitle, etEmail, ivEmailClear, tvEmailError, rvEmail, tvEmail, pbLoading, clEmailMain);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
