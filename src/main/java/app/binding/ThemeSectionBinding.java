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
import androidx.viewbinding.ViewBindings;

public final class ThemeSectionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout firstBackground;
    @NonNull
    public final ImageView firstDecoration;
    @NonNull
    public final LinearLayout secondBackground;
    @NonNull
    public final ImageView secondDecoration;
    @NonNull
    public final LinearLayout rightItem1;
    @NonNull
    public final ImageView rightIcon1;
    @NonNull
    public final TextView rightText1;
    @NonNull
    public final LinearLayout rightItem2;
    @NonNull
    public final ImageView rightIcon2;
    @NonNull
    public final TextView rightText2;
    @NonNull
    public final LinearLayout rightItem3;
    @NonNull
    public final ImageView rightIcon3;
    @NonNull
    public final TextView rightText3;
    @NonNull
    public final LinearLayout rightItem4;
    @NonNull
    public final ImageView rightIcon4;
    @NonNull
    public final TextView rightText4;

    private ThemeSectionBinding(@NonNull LinearLayout rootView, @NonNull TextView titleText, @NonNull LinearLayout firstBackground, @NonNull ImageView firstDecoration, @NonNull LinearLayout secondBackground, @NonNull ImageView secondDecoration, @NonNull LinearLayout rightItem1, @NonNull ImageView rightIcon1, @NonNull TextView rightText1, @NonNull LinearLayout rightItem2, @NonNull ImageView rightIcon2, @NonNull TextView rightText2, @NonNull LinearLayout rightItem3, @NonNull ImageView rightIcon3, @NonNull TextView rightText3, @NonNull LinearLayout rightItem4, @NonNull ImageView rightIcon4, @NonNull TextView rightText4) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.firstBackground = firstBackground;
        this.firstDecoration = firstDecoration;
        this.secondBackground = secondBackground;
        this.secondDecoration = secondDecoration;
        this.rightItem1 = rightItem1;
        this.rightIcon1 = rightIcon1;
        this.rightText1 = rightText1;
        this.rightItem2 = rightItem2;
        this.rightIcon2 = rightIcon2;
        this.rightText2 = rightText2;
        this.rightItem3 = rightItem3;
        this.rightIcon3 = rightIcon3;
        this.rightText3 = rightText3;
        this.rightItem4 = rightItem4;
        this.rightIcon4 = rightIcon4;
        this.rightText4 = rightText4;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ThemeSectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ThemeSectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.theme_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ThemeSectionBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.title_text;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = R.id.first_background;
            LinearLayout firstBackground = ViewBindings.findChildViewById(rootView, id);
            if (firstBackground == null) {
                break missingId;
            }
            id = R.id.first_decoration;
            ImageView firstDecoration = ViewBindings.findChildViewById(rootView, id);
            if (firstDecoration == null) {
                break missingId;
            }
            id = R.id.second_background;
            LinearLayout secondBackground = ViewBindings.findChildViewById(rootView, id);
            if (secondBackground == null) {
                break missingId;
            }
            id = R.id.second_decoration;
            ImageView secondDecoration = ViewBindings.findChildViewById(rootView, id);
            if (secondDecoration == null) {
                break missingId;
            }
            id = R.id.right_item1;
            LinearLayout rightItem1 = ViewBindings.findChildViewById(rootView, id);
            if (rightItem1 == null) {
                break missingId;
            }
            id = R.id.right_icon1;
            ImageView rightIcon1 = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon1 == null) {
                break missingId;
            }
            id = R.id.right_text1;
            TextView rightText1 = ViewBindings.findChildViewById(rootView, id);
            if (rightText1 == null) {
                break missingId;
            }
            id = R.id.right_item2;
            LinearLayout rightItem2 = ViewBindings.findChildViewById(rootView, id);
            if (rightItem2 == null) {
                break missingId;
            }
            id = R.id.right_icon2;
            ImageView rightIcon2 = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon2 == null) {
                break missingId;
            }
            id = R.id.right_text2;
            TextView rightText2 = ViewBindings.findChildViewById(rootView, id);
            if (rightText2 == null) {
                break missingId;
            }
            id = R.id.right_item3;
            LinearLayout rightItem3 = ViewBindings.findChildViewById(rootView, id);
            if (rightItem3 == null) {
                break missingId;
            }
            id = R.id.right_icon3;
            ImageView rightIcon3 = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon3 == null) {
                break missingId;
            }
            id = R.id.right_text3;
            TextView rightText3 = ViewBindings.findChildViewById(rootView, id);
            if (rightText3 == null) {
                break missingId;
            }
            id = R.id.right_item4;
            LinearLayout rightItem4 = ViewBindings.findChildViewById(rootView, id);
            if (rightItem4 == null) {
                break missingId;
            }
            id = R.id.right_icon4;
            ImageView rightIcon4 = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon4 == null) {
                break missingId;
            }
            id = R.id.right_text4;
            TextView rightText4 = ViewBindings.findChildViewById(rootView, id);
            if (rightText4 == null) {
                break missingId;
            }
            return new ThemeSectionBinding((LinearLayout) rootView, titleText, firstBackground, firstDecoration, secondBackground, secondDecoration, rightItem1, rightIcon1, rightText1, rightItem2, rightIcon2, rightText2, rightItem3, rightIcon3, rightText3, rightItem4, rightIcon4, rightText4);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
