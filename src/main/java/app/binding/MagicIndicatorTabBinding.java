/*
 * Binds the magic_indicator_tab layout, a LinearLayout root containing a FrameLayout content area
 * and a MagicIndicator, both required. inflate produces the root, optionally adds it to parent,
 * and passes it to bind, which finds the two children by ID and throws naming the first one it
 * cannot find.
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

public final class MagicIndicatorTabBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final MagicIndicator indicator;

    /**
     * Only bind calls this, after both children have been found.
     */
    private MagicIndicatorTabBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentFrame, @NonNull MagicIndicator indicator) {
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
    public static MagicIndicatorTabBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        // If the indicator is missing but contentFrame is present, id holds
        // ResourceIdBlockC.indicator when the block is left.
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

            // Assumes the tab layout's root is a LinearLayout; otherwise this cast throws
            // ClassCastException.
            return new MagicIndicatorTabBinding((LinearLayout) rootView, contentFrame, indicator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MagicIndicatorTabBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MagicIndicatorTabBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is done manually so the returned binding always wraps the inflated root;
        // attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(ResourceIdBlockD.magic_indicator_tab, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
