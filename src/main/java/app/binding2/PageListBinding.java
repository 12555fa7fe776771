/*
 * Binds the page_list layout, a LinearLayout root with an icon, a TextView, a PageRecyclerView and
 * a FrameLayout, to final fields. bind is the shared step: it looks up the four children in that
 * order, stops at the first absent one and reports it by resource name. The inflate overloads only
 * create the view tree and, if asked, attach it before calling bind.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.eva.readUI.ui.view.PageRecyclerView;
import com.torbedor.readnovel.reader.ui.R;

public final class PageListBinding implements ViewBinding {
    public final ImageView icon;
    public final TextView text;
    public final PageRecyclerView pageList;
    public final FrameLayout frameLayout;
    /**
     * Private and typed as LinearLayout; getRoot exposes it under that concrete type.
     */
    private final LinearLayout root;

    private PageListBinding(LinearLayout root, ImageView icon, TextView text, PageRecyclerView pageList, FrameLayout frameLayout) {
        this.root = root;
        this.icon = icon;
        this.text = text;
        this.pageList = pageList;
        this.frameLayout = frameLayout;
    }

    @NonNull
    public static PageListBinding bind(@NonNull View rootView) {
        // id is updated before every lookup, so the failure message names the view that is
        // actually missing. A layout without page_list_view, for example, reports page_list_view
        // and never searches for the frame layout.
        int id = R.id.page_list_icon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = R.id.page_list_text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text != null) {
                id = R.id.page_list_view;
                PageRecyclerView pageList = ViewBindings.findChildViewById(rootView, id);
                if (pageList != null) {
                    id = R.id.page_list_frame_layout;
                    FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
                    if (frameLayout != null) {
                        // The cast requires the root view to be a LinearLayout; any other root
                        // type throws ClassCastException here.
                        return new PageListBinding((LinearLayout) rootView, icon, text, pageList, frameLayout);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PageListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PageListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view, so bind always receives the inflated root rather
        // than parent. A true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.page_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
