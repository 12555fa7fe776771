package ui.binding;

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

public final class DialogReviewBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView reviewDescription;
    @NonNull
    public final TextView reviewGoogle;
    @NonNull
    public final TextView reviewFeedback;
    @NonNull
    public final TextView reviewLater;
    @NonNull
    public final ImageView reviewClose;

    private DialogReviewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView reviewDescription, @NonNull TextView reviewGoogle, @NonNull TextView reviewFeedback, @NonNull TextView reviewLater, @NonNull ImageView reviewClose) {
        this.rootView = rootView;
        this.reviewDescription = reviewDescription;
        this.reviewGoogle = reviewGoogle;
        this.reviewFeedback = reviewFeedback;
        this.reviewLater = reviewLater;
        this.reviewClose = reviewClose;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogReviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogReviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_review, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogReviewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.review_description;
            TextView reviewDescription = ViewBindings.findChildViewById(rootView, id);
            if (reviewDescription == null) {
                break missingId;
            }
            id = R.id.review_google;
            TextView reviewGoogle = ViewBindings.findChildViewById(rootView, id);
            if (reviewGoogle == null) {
                break missingId;
            }
            id = R.id.review_feedback;
            TextView reviewFeedback = ViewBindings.findChildViewById(rootView, id);
            if (reviewFeedback == null) {
                break missingId;
            }
            id = R.id.review_later;
            TextView reviewLater = ViewBindings.findChildViewById(rootView, id);
            if (reviewLater == null) {
                break missingId;
            }
            id = R.id.review_close;
            ImageView reviewClose = ViewBindings.findChildViewById(rootView, id);
            if (reviewClose == null) {
                break missingId;
            }
            return new DialogReviewBinding((ConstraintLayout) rootView, reviewDescription, reviewGoogle, reviewFeedback, reviewLater, reviewClose);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
