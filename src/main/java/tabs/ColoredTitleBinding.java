package tabs;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ColoredTitleBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView tabTitleText;

    private ColoredTitleBinding(@NonNull FrameLayout rootView, @NonNull TextView tabTitleText) {
        this.rootView = rootView;
        this.tabTitleText = tabTitleText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ColoredTitleBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ColoredTitleBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.colored_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ColoredTitleBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.tab_title_text;
            TextView tabTitleText = ViewBindings.findChildViewById(rootView, id);
            if (tabTitleText == null) {
                break missingId;
            }
            return new ColoredTitleBinding((FrameLayout) rootView, tabTitleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
