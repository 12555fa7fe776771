package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SugItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView searchSugTv;

    private SugItemBinding(@NonNull LinearLayout rootView, @NonNull TextView searchSugTv) {
        this.rootView = rootView;
        this.searchSugTv = searchSugTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SugItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SugItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.search_sug_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SugItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.search_sug_tv;
            TextView searchSugTv = ViewBindings.findChildViewById(rootView, id);
            if (searchSugTv == null) {
                break missingId;
            }
            return new SugItemBinding((LinearLayout) rootView, searchSugTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
