/*
 * Binds the root of SearchLayoutIds.searchHistory to three typed children: a ShapeableImageView, a
 * CustomFlowLayout and an AppCompatTextView. The root comes either from the inflate methods or
 * from an already inflated view passed to bind. Both paths end in bind, which checks the children
 * in this order: cover image, tag layout, name text.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.torbedor.readnovel.search.impl.view.CustomFlowLayout;

import search.SearchLayoutIds;
import search.SearchViewIds;

public final class SearchHistoryBinding implements ViewBinding {
    /**
     * Private and exposed through getRoot, whose ConstraintLayout return type narrows
     * ViewBinding's View.
     */
    private final ConstraintLayout rootView;
    public final ShapeableImageView clearTv;
    public final CustomFlowLayout tagLayout;
    public final AppCompatTextView nameText;

    private SearchHistoryBinding(ConstraintLayout rootView,
            ShapeableImageView clearTv,
            CustomFlowLayout tagLayout,
            AppCompatTextView nameText) {
        this.rootView = rootView;
        this.clearTv = clearTv;
        this.tagLayout = tagLayout;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchHistoryBinding bind(@NonNull View view) {
        // Tracks the id being checked. For example, if the cover image is found but the tag layout
        // is not, the nested checks stop with viewId equal to SearchViewIds.tagLayout, and the
        // message names it.
        int viewId;
        viewId = SearchViewIds.historyCoverImage;
        ShapeableImageView clearTv = ViewBindings.findChildViewById(view, viewId);
        if (clearTv != null) {
            viewId = SearchViewIds.tagLayout;
            CustomFlowLayout tagLayout = ViewBindings.findChildViewById(view, viewId);
            if (tagLayout != null) {
                viewId = SearchViewIds.nameText;
                AppCompatTextView nameText = ViewBindings.findChildViewById(view, viewId);
                if (nameText != null) {
                    return new SearchHistoryBinding((ConstraintLayout) view, clearTv, tagLayout, nameText);
                }
            }
        }
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SearchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attach, so the root is inflated without any parent to supply
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is always passed as false here. The addView below does the attaching,
        // after inflation and before bind.
        View root = inflater.inflate(SearchLayoutIds.searchHistory, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
