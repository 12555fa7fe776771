/*
 * Binds the pay_method_item layout, which is inflated straight into a caller-supplied parent
 * rather than under a root of its own. inflate adds the layout's views to parent, then bind
 * searches parent for the seven required children and keeps parent itself as the root. Because the
 * root is whatever container was passed, getRoot returns it typed only as View, and it may hold
 * views besides this layout's.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.sdk.layout.list.ListLayout;
import com.torbedor.readnovel.wallet.impl.view.PayMethodView;

import app.resources.ResourceIdBlockC;
import app.resources.ResourceIdBlockD;

public final class PayMethodItemBinding implements ViewBinding {
    /**
     * Holds the container the views were bound in, not a view created by this layout; it is never
     * cast, so any View works as the root.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final ListLayout firstList;

    @NonNull
    public final ListLayout secondList;

    @NonNull
    public final PayMethodView payMethodView;

    @NonNull
    public final TextView submitText;

    private PayMethodItemBinding(@NonNull View rootView, @NonNull ConstraintLayout contentLayout, @NonNull ImageView firstImage, @NonNull ImageView secondImage, @NonNull ListLayout firstList, @NonNull ListLayout secondList, @NonNull PayMethodView payMethodView, @NonNull TextView submitText) {
        this.rootView = rootView;
        this.contentLayout = contentLayout;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.firstList = firstList;
        this.secondList = secondList;
        this.payMethodView = payMethodView;
        this.submitText = submitText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PayMethodItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        missingId: {
            // Each lookup returns the first match among parent's children, so parent should hold
            // only one copy of this layout; otherwise a second bind finds the first copy's views.
            id = ResourceIdBlockC.itemContentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ResourceIdBlockC.itemFirstImage;
            ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
            if (firstImage == null) {
                break missingId;
            }

            id = ResourceIdBlockC.itemSecondImage;
            ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
            if (secondImage == null) {
                break missingId;
            }

            id = ResourceIdBlockC.firstList;
            ListLayout firstList = ViewBindings.findChildViewById(rootView, id);
            if (firstList == null) {
                break missingId;
            }

            id = ResourceIdBlockC.secondList;
            ListLayout secondList = ViewBindings.findChildViewById(rootView, id);
            if (secondList == null) {
                break missingId;
            }

            id = ResourceIdBlockC.payMethodView;
            PayMethodView payMethodView = ViewBindings.findChildViewById(rootView, id);
            if (payMethodView == null) {
                break missingId;
            }

            id = ResourceIdBlockC.itemSubmitText;
            TextView submitText = ViewBindings.findChildViewById(rootView, id);
            if (submitText == null) {
                break missingId;
            }

            // rootView is passed through uncast because the root field is typed as plain View.
            return new PayMethodItemBinding(rootView, contentLayout, firstImage, secondImage, firstList, secondList, payMethodView, submitText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    /**
     * There is no attachToParent choice and no overload without a parent: the layout's views are
     * always added to parent.
     */
    @NonNull
    public static PayMethodItemBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // The explicit check makes a null parent fail with the parameter name before any inflation
        // starts.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to parent, so the views are already inside parent when
        // bind runs; the returned view is ignored because it is parent itself.
        inflater.inflate(ResourceIdBlockD.pay_method_item, parent);
        // Binding parent instead of an inflated root is what makes parent the binding's root.
        return bind(parent);
    }
}
