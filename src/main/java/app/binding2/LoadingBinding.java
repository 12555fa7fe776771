/*
 * Collects the eleven child views of R.layout.loading, among them a BallProgressBar, three
 * FrameLayout containers, two ImageViews and a plain divider View, under a ConstraintLayout root.
 * Both inflate overloads inflate the layout without attaching, add it to a parent only when asked,
 * and pass it to bind. bind resolves the IDs one by one in a fixed order and either returns a
 * binding whose fields are all non-null or throws a NullPointerException carrying the resource
 * name of the first ID it could not find.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.reader.ui.R;
import com.torbedor.readnovel.sdk.ballprogressbar.BallProgressBar;

public final class LoadingBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final ImageView btnAddShelf;

    @NonNull
    public final ConstraintLayout layoutContent;

    @NonNull
    public final FrameLayout actionContainer;

    @NonNull
    public final BallProgressBar loadingBar;

    @NonNull
    public final FrameLayout overlayLayout;

    @NonNull
    public final FrameLayout progressContainer;

    @NonNull
    public final ImageView back;

    /**
     * Typed as plain View, so any view class under that ID satisfies the lookup, and no
     * subtype-specific methods are available without a cast.
     */
    @NonNull
    public final View dividerView;

    @NonNull
    public final TextView messageView;

    @NonNull
    public final TextView btnContinueRead;

    /**
     * Parameter order differs from field order, and the arguments include two ImageViews, two
     * TextViews and three FrameLayouts, so a swapped pair in bind would compile yet attach fields
     * to the wrong views.
     */
    private LoadingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
            @NonNull LinearLayout contentLayout, @NonNull FrameLayout progressContainer,
            @NonNull ImageView btnAddShelf, @NonNull TextView btnContinueRead,
            @NonNull FrameLayout actionContainer, @NonNull ConstraintLayout layoutContent,
            @NonNull FrameLayout overlayLayout, @NonNull BallProgressBar loadingBar,
            @NonNull TextView messageView, @NonNull View dividerView) {
        this.rootView = rootView;
        this.back = back;
        this.contentLayout = contentLayout;
        this.progressContainer = progressContainer;
        this.btnAddShelf = btnAddShelf;
        this.btnContinueRead = btnContinueRead;
        this.actionContainer = actionContainer;
        this.layoutContent = layoutContent;
        this.overlayLayout = overlayLayout;
        this.loadingBar = loadingBar;
        this.messageView = messageView;
        this.dividerView = dividerView;
    }

    /**
     * Returns the ConstraintLayout that bind received, with the narrower type so callers need no
     * cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root element's layout attributes get no LayoutParams until the view is
     * added somewhere.
     */
    @NonNull
    public static LoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the inflated view, not parent, comes back for bind; parent
        // still supplies LayoutParams when non-null.
        View root = inflater.inflate(R.layout.loading, parent, false);
        // Requires a non-null parent when true; the view is attached before bind runs, so if an ID
        // is missing it stays in parent even though the method throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Each ID is stored just before its lookup so the error path reports the one that
            // failed; for example, if the body layout is absent, the six earlier lookups succeed,
            // id is R.id.loading_body, and overlay, bar, message and divider are never
            // searched.
            id = R.id.loading_icon;
            ImageView back = ViewBindings.findChildViewById(rootView, id);
            if (back == null) {
                break missingId;
            }

            id = R.id.loading_content;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = R.id.loading_progress_container;
            FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
            if (progressContainer == null) {
                break missingId;
            }

            id = R.id.loading_cover;
            ImageView btnAddShelf = ViewBindings.findChildViewById(rootView, id);
            if (btnAddShelf == null) {
                break missingId;
            }

            id = R.id.loading_name;
            TextView btnContinueRead = ViewBindings.findChildViewById(rootView, id);
            if (btnContinueRead == null) {
                break missingId;
            }

            id = R.id.loading_action_container;
            FrameLayout actionContainer = ViewBindings.findChildViewById(rootView, id);
            if (actionContainer == null) {
                break missingId;
            }

            id = R.id.loading_body;
            ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutContent == null) {
                break missingId;
            }

            id = R.id.loading_overlay;
            FrameLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
            if (overlayLayout == null) {
                break missingId;
            }

            id = R.id.loading_bar;
            BallProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
            if (loadingBar == null) {
                break missingId;
            }

            id = R.id.loading_message;
            TextView messageView = ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            id = R.id.loading_divider;
            View dividerView = ViewBindings.findChildViewById(rootView, id);
            if (dividerView == null) {
                break missingId;
            }

            // The cast runs only after every child is found, so a missing child is reported before
            // a root that is not a ConstraintLayout would raise ClassCastException.
            return new LoadingBinding((ConstraintLayout) rootView, back, contentLayout,
                    progressContainer, btnAddShelf, btnContinueRead, actionContainer, layoutContent,
                    overlayLayout, loadingBar, messageView, dividerView);
        }
        // Reached only when a required child view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
