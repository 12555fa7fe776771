/*
 * Binds the magic_indicator_page layout: a LinearLayout root holding a FrameLayout content area
 * and a MagicIndicator. It uses the same two ResourceIdBlockC IDs as the frame and tab bindings,
 * and only the inflated layout differs. inflate creates and optionally attaches the layout, and
 * bind resolves both children or throws with the missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.ui.widget.magicindicator.MagicIndicator;

import app.resources.ResourceIdBlockC;
import app.resources.ResourceIdBlockD;

public final class MagicIndicatorPageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final MagicIndicator indicator;

    /**
     * Both views are required, and the constructor trusts bind to have found them.
     */
    private MagicIndicatorPageBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentFrame, @NonNull MagicIndicator indicator) {
        this.rootView = rootView;
        this.contentFrame = contentFrame;
        this.indicator = indicator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MagicIndicatorPageBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        // Lookup order decides which ID the error names: contentFrame wins if both are absent.
        missingId: {
            id = ResourceIdBlockC.contentFrame;
            FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            id = ResourceIdBlockC.indicator;
            MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a page layout with another root type fails with
            // ClassCastException.
            return new MagicIndicatorPageBinding((LinearLayout) rootView, contentFrame, indicator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MagicIndicatorPageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MagicIndicatorPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout params here; it is attached to explicitly below and must be
        // non-null in that case.
        View root = inflater.inflate(ResourceIdBlockD.magic_indicator_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
