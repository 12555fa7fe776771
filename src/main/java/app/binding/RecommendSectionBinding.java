package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.base.view.BookLabelView;

public final class RecommendSectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final ShapeableImageView cover1;
    @NonNull
    public final BookLabelView label1;
    @NonNull
    public final TextView title1;
    @NonNull
    public final ShapeableImageView cover2;
    @NonNull
    public final BookLabelView label2;
    @NonNull
    public final TextView title2;
    @NonNull
    public final ShapeableImageView cover3;
    @NonNull
    public final BookLabelView label3;
    @NonNull
    public final TextView title3;
    @NonNull
    public final ShapeableImageView cover4;
    @NonNull
    public final BookLabelView label4;
    @NonNull
    public final TextView title4;
    @NonNull
    public final ShapeableImageView cover5;
    @NonNull
    public final BookLabelView label5;
    @NonNull
    public final TextView title5;
    @NonNull
    public final ShapeableImageView cover6;
    @NonNull
    public final BookLabelView label6;
    @NonNull
    public final TextView title6;
    @NonNull
    public final ShapeableImageView cover7;
    @NonNull
    public final BookLabelView label7;
    @NonNull
    public final TextView title7;
    @NonNull
    public final ShapeableImageView cover8;
    @NonNull
    public final BookLabelView label8;
    @NonNull
    public final TextView title8;

    private RecommendSectionBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentLayout, @NonNull ShapeableImageView cover1, @NonNull BookLabelView label1, @NonNull TextView title1, @NonNull ShapeableImageView cover2, @NonNull BookLabelView label2, @NonNull TextView title2, @NonNull ShapeableImageView cover3, @NonNull BookLabelView label3, @NonNull TextView title3, @NonNull ShapeableImageView cover4, @NonNull BookLabelView label4, @NonNull TextView title4, @NonNull ShapeableImageView cover5, @NonNull BookLabelView label5, @NonNull TextView title5, @NonNull ShapeableImageView cover6, @NonNull BookLabelView label6, @NonNull TextView title6, @NonNull ShapeableImageView cover7, @NonNull BookLabelView label7, @NonNull TextView title7, @NonNull ShapeableImageView cover8, @NonNull BookLabelView label8, @NonNull TextView title8) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.cover1 = cover1;
        this.label1 = label1;
        this.title1 = title1;
        this.cover2 = cover2;
        this.label2 = label2;
        this.title2 = title2;
        this.cover3 = cover3;
        this.label3 = label3;
        this.title3 = title3;
        this.cover4 = cover4;
        this.label4 = label4;
        this.title4 = title4;
        this.cover5 = cover5;
        this.label5 = label5;
        this.title5 = title5;
        this.cover6 = cover6;
        this.label6 = label6;
        this.title6 = title6;
        this.cover7 = cover7;
        this.label7 = label7;
        this.title7 = title7;
        this.cover8 = cover8;
        this.label8 = label8;
        this.title8 = title8;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecommendSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecommendSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.recommend_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecommendSectionBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.content_layout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }
            id = R.id.cover1;
            ShapeableImageView cover1 = ViewBindings.findChildViewById(rootView, id);
            if (cover1 == null) {
                break missingId;
            }
            id = R.id.label1;
            BookLabelView label1 = ViewBindings.findChildViewById(rootView, id);
            if (label1 == null) {
                break missingId;
            }
            id = R.id.title1;
            TextView title1 = ViewBindings.findChildViewById(rootView, id);
            if (title1 == null) {
                break missingId;
            }
            id = R.id.cover2;
            ShapeableImageView cover2 = ViewBindings.findChildViewById(rootView, id);
            if (cover2 == null) {
                break missingId;
            }
            id = R.id.label2;
            BookLabelView label2 = ViewBindings.findChildViewById(rootView, id);
            if (label2 == null) {
                break missingId;
            }
            id = R.id.title2;
            TextView title2 = ViewBindings.findChildViewById(rootView, id);
            if (title2 == null) {
                break missingId;
            }
            id = R.id.cover3;
            ShapeableImageView cover3 = ViewBindings.findChildViewById(rootView, id);
            if (cover3 == null) {
                break missingId;
            }
            id = R.id.label3;
            BookLabelView label3 = ViewBindings.findChildViewById(rootView, id);
            if (label3 == null) {
                break missingId;
            }
            id = R.id.title3;
            TextView title3 = ViewBindings.findChildViewById(rootView, id);
            if (title3 == null) {
                break missingId;
            }
            id = R.id.cover4;
            ShapeableImageView cover4 = ViewBindings.findChildViewById(rootView, id);
            if (cover4 == null) {
                break missingId;
            }
            id = R.id.label4;
            BookLabelView label4 = ViewBindings.findChildViewById(rootView, id);
            if (label4 == null) {
                break missingId;
            }
            id = R.id.title4;
            TextView title4 = ViewBindings.findChildViewById(rootView, id);
            if (title4 == null) {
                break missingId;
            }
            id = R.id.cover5;
            ShapeableImageView cover5 = ViewBindings.findChildViewById(rootView, id);
            if (cover5 == null) {
                break missingId;
            }
            id = R.id.label5;
            BookLabelView label5 = ViewBindings.findChildViewById(rootView, id);
            if (label5 == null) {
                break missingId;
            }
            id = R.id.title5;
            TextView title5 = ViewBindings.findChildViewById(rootView, id);
            if (title5 == null) {
                break missingId;
            }
            id = R.id.cover6;
            ShapeableImageView cover6 = ViewBindings.findChildViewById(rootView, id);
            if (cover6 == null) {
                break missingId;
            }
            id = R.id.label6;
            BookLabelView label6 = ViewBindings.findChildViewById(rootView, id);
            if (label6 == null) {
                break missingId;
            }
            id = R.id.title6;
            TextView title6 = ViewBindings.findChildViewById(rootView, id);
            if (title6 == null) {
                break missingId;
            }
            id = R.id.cover7;
            ShapeableImageView cover7 = ViewBindings.findChildViewById(rootView, id);
            if (cover7 == null) {
                break missingId;
            }
            id = R.id.label7;
            BookLabelView label7 = ViewBindings.findChildViewById(rootView, id);
            if (label7 == null) {
                break missingId;
            }
            id = R.id.title7;
            TextView title7 = ViewBindings.findChildViewById(rootView, id);
            if (title7 == null) {
                break missingId;
            }
            id = R.id.cover8;
            ShapeableImageView cover8 = ViewBindings.findChildViewById(rootView, id);
            if (cover8 == null) {
                break missingId;
            }
            id = R.id.label8;
            BookLabelView label8 = ViewBindings.findChildViewById(rootView, id);
            if (label8 == null) {
                break missingId;
            }
            id = R.id.title8;
            TextView title8 = ViewBindings.findChildViewById(rootView, id);
            if (title8 == null) {
                break missingId;
            }
            return new RecommendSectionBinding((LinearLayout) rootView, contentLayout, cover1, label1, title1, cover2, label2, title2, cover3, label3, title3, cover4, label4, title4, cover5, label5, title5, cover6, label6, title6, cover7, label7, title7, cover8, label8, title8);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
