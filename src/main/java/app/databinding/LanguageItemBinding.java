package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LanguageItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView tvLanguage;
    @NonNull
    public final RadioButton rbSelect;

    private LanguageItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLanguage, @NonNull RadioButton rbSelect) {
        this.rootView = rootView;
        this.tvLanguage = tvLanguage;
        this.rbSelect = rbSelect;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LanguageItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.language_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LanguageItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tv_language;
            TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
            if (tvLanguage == null) {
                break missingId;
            }
            id = R.id.rb_select;
            RadioButton rbSelect = ViewBindings.findChildViewById(rootView, id);
            if (rbSelect == null) {
                break missingId;
            }
            return new LanguageItemBinding((LinearLayout) rootView, tvLanguage, rbSelect);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
