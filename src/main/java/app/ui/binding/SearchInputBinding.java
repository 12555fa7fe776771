/*
 * Gives callers the four child views of the layout SearchLayoutIds.searchInput as typed fields.
 * inflate loads the layout and hands the root to bind. bind looks up each child by id in a fixed
 * order and throws, naming the first id it cannot find. Code that already holds an inflated root
 * calls bind directly. The binding only keeps references and never changes the views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import search.SearchLayoutIds;
import search.SearchViewIds;

public final class SearchInputBinding implements ViewBinding {
    private final ConstraintLayout rootView;
    public final AppCompatImageView back;
    public final AppCompatImageView clearIv;
    public final AppCompatEditText searchEditTv;
    public final AppCompatTextView searchSrcText;

    private SearchInputBinding(ConstraintLayout rootView,
            AppCompatImageView back,
            AppCompatImageView clearIv,
            AppCompatEditText searchEditTv,
            AppCompatTextView searchSrcText) {
        this.rootView = rootView;
        this.back = back;
        this.clearIv = clearIv;
        this.searchEditTv = searchEditTv;
        this.searchSrcText = searchSrcText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchInputBinding bind(@NonNull View view) {
        int viewId;
        // viewId is overwritten before each lookup. When a lookup fails it still holds that id, so
        // the exception below names exactly the view that was not found.
        viewId = SearchViewIds.leftIcon;
        AppCompatImageView back = ViewBindings.findChildViewById(view, viewId);
        if (back != null) {
            viewId = SearchViewIds.rightIcon;
            AppCompatImageView clearIv = ViewBindings.findChildViewById(view, viewId);
            if (clearIv != null) {
                viewId = SearchViewIds.inputField;
                AppCompatEditText searchEditTv = ViewBindings.findChildViewById(view, viewId);
                if (searchEditTv != null) {
                    viewId = SearchViewIds.searchTitleText;
                    AppCompatTextView searchSrcText = ViewBindings.findChildViewById(view, viewId);
                    if (searchSrcText != null) {
                        // The root is cast to ConstraintLayout, so a root of any other type throws
                        // ClassCastException even if all four children exist.
                        return new SearchInputBinding((ConstraintLayout) view, back, clearIv, searchEditTv, searchSrcText);
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the id into its full
        // resource name for the message.
        String missingId = view.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static SearchInputBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent without attaching it, so the parent can supply the root's layout
        // params. Attaching is then done by hand, which needs a non-null parent whenever
        // attachToParent is true.
        View root = inflater.inflate(SearchLayoutIds.searchInput, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
