/*
 * Binds the root of SearchLayoutIds.titleText, a ConstraintLayout, to its single text child. bind
 * performs one lookup and throws if the child is absent. The inflate methods send every new root
 * through bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import search.SearchLayoutIds;
import search.SearchViewIds;

public final class TitleTextBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final AppCompatTextView textView;

    private TitleTextBinding(ConstraintLayout rootView, AppCompatTextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TitleTextBinding bind(@NonNull View view) {
        int viewId;
        // Uses SearchViewIds.nameText, the same id that SearchHistoryBinding reads as its
        // nameText.
        viewId = SearchViewIds.nameText;
        AppCompatTextView textView = ViewBindings.findChildViewById(view, viewId);
        // With a single lookup there is no nesting: it fails at once, and viewId is always
        // nameText in the message.
        if (textView == null) {
            String missingId = view.getResources().getResourceName(viewId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new TitleTextBinding((ConstraintLayout) view, textView);
    }

    @NonNull
    public static TitleTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TitleTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With a null parent and attachToParent false, as the one-argument inflate passes, the
        // root is created and returned without a parent.
        View root = inflater.inflate(SearchLayoutIds.titleText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
