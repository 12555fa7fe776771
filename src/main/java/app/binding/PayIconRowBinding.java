/*
 * Binds the pay_icon_row layout by inflating it directly into a given parent and then finding its
 * six required children inside that parent. The parent becomes the binding's root, so getRoot
 * returns the caller's container rather than a view created here. Each child is resolved once at
 * bind time; the binding holds only these final references.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.resources.ResourceIdBlockC;
import app.resources.ResourceIdBlockD;

public final class PayIconRowBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final TextView titleText;

    /**
     * Parameter order (icon, info layout, three images, title) differs from the field order, and
     * four parameters are ImageView, so a swapped argument still compiles while binding the wrong
     * view.
     */
    private PayIconRowBinding(@NonNull View rootView, @NonNull ImageView iconImage, @NonNull LinearLayout infoLayout, @NonNull ImageView firstImage, @NonNull ImageView secondImage, @NonNull ImageView thirdImage, @NonNull TextView titleText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.infoLayout = infoLayout;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.thirdImage = thirdImage;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PayIconRowBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        missingId: {
            // All IDs here carry a row prefix except thirdImage's, which uses the unprefixed
            // ResourceIdBlockC.thirdImage.
            id = ResourceIdBlockC.rowIconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ResourceIdBlockC.rowInfoLayout;
            LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = ResourceIdBlockC.rowFirstImage;
            ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
            if (firstImage == null) {
                break missingId;
            }

            id = ResourceIdBlockC.rowSecondImage;
            ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
            if (secondImage == null) {
                break missingId;
            }

            id = ResourceIdBlockC.thirdImage;
            ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
            if (thirdImage == null) {
                break missingId;
            }

            id = ResourceIdBlockC.rowTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is passed as plain View with no cast, so any parent type is accepted.
            return new PayIconRowBinding(rootView, iconImage, infoLayout, firstImage, secondImage, thirdImage, titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PayIconRowBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Fails early with the parameter name, before anything is inflated.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // Inflating with a parent attaches the views at once; the lookups then take the first
        // match in parent, so parent should contain this layout only once.
        inflater.inflate(ResourceIdBlockD.pay_icon_row, parent);
        return bind(parent);
    }
}
