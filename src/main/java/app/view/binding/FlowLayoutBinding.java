/*
 * Binds the flow layout's image, FlowLayout and FrameLayout children. Unlike the item bindings,
 * this layout is inflated into a caller-supplied parent rather than producing its own root.
 * inflate therefore returns a binding whose root is that parent, and bind accepts any View without
 * casting it.
 */
package app.view.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.book.store.impl.view.FlowLayout;

import app.res.ids.LayoutIds;
import app.res.ids.ViewIds;

public final class FlowLayoutBinding implements ViewBinding {

    /**
     * Typed as a plain View because it is whatever parent the layout was inflated into.
     */
    @NonNull private final View root;

    public final ImageView arrow;
    public final FlowLayout flow;
    public final FrameLayout frameLayout;

    private FlowLayoutBinding(@NonNull View root, @NonNull ImageView image,
        @NonNull FlowLayout flowLayout, @NonNull FrameLayout frameLayout) {
        this.root = root;
        this.arrow = image;
        this.flow = flowLayout;
        this.frameLayout = frameLayout;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    // The layout is inflated straight into the parent, which then serves as the binding's root.
    @NonNull
    public static FlowLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent) {
        // The explicit check backs the @NonNull annotation at runtime and names the argument
        // before the inflater is reached.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to the parent, since a non-null root implies
        // attaching. A second call on the same parent adds a second copy of these children.
        inflater.inflate(LayoutIds.flowLayout, parent);
        return bind(parent);
    }

    @NonNull
    public static FlowLayoutBinding bind(@NonNull View view) {
        ImageView image = ViewBindings.findChildViewById(view, ViewIds.image);
        if (image == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.image)));
        }
        FlowLayout flowLayout = ViewBindings.findChildViewById(view, ViewIds.flowLayout);
        if (flowLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.flowLayout)));
        }
        FrameLayout frameLayout = ViewBindings.findChildViewById(view, ViewIds.frameLayout);
        if (frameLayout == null) {
            throw new NullPointerException("Missing required view with ID: "
                .concat(view.getResources().getResourceName(ViewIds.frameLayout)));
        }
        return new FlowLayoutBinding(view, image, flowLayout, frameLayout);
    }
}
