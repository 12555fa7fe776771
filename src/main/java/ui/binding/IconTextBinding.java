/*
 * Binds an icon, a title and a divider that the icon text layout inflates straight into a
 * caller-supplied parent. inflate attaches the content to that parent and binds against it, so
 * getRoot returns the parent. bind throws naming the first missing id, and the constructor only
 * stores the references.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.main.impl.MainLayoutIds;
import com.torbedor.readnovel.main.impl.MainViewIds;

public final class IconTextBinding implements ViewBinding {
    /**
     * The merged root view returned for {@link #getRoot()}.
     */
    @NonNull
    private final View rootView;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final View divider;

    /**
     * Only stores references; root is the view bind searched, which after inflate is the caller's
     * parent.
     */
    private IconTextBinding(@NonNull View root, @NonNull ImageView iconImage, @NonNull TextView titleText, @NonNull View divider) {
        this.rootView = root;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.divider = divider;
    }

    @NonNull
    @Override
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static IconTextBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // parent is required since the content needs a container and becomes the binding's root.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The content is attached to parent immediately and the inflater's return value is
        // ignored; bind then runs on parent, so existing children of parent with the same ids may
        // be bound instead.
        inflater.inflate(MainLayoutIds.icon_text, parent);
        return bind(parent);
    }

    @NonNull
    public static IconTextBinding bind(@NonNull View rootView) {
        int id = MainViewIds.icon_image;
        ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
        if (iconImage == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The field is named titleText, but the view is found under the item_title id.
        id = MainViewIds.item_title;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        id = MainViewIds.divider;
        // Typed only as View, so any view type with this id satisfies the check.
        View divider = ViewBindings.findChildViewById(rootView, id);
        if (divider == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        return new IconTextBinding(rootView, iconImage, titleText, divider);
    }
}
