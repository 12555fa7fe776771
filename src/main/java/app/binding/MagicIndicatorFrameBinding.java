/*
 * Wraps the magic_indicator_frame layout, whose LinearLayout root holds a FrameLayout content area
 * and a MagicIndicator. inflate builds the layout, optionally attaches it, and passes the root to
 * bind, which looks up both children and reports the ID of the first one that is absent.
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

public final class MagicIndicatorFrameBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout contentFrame;

    @NonNull
    public final MagicIndicator indicator;

    /**
     * The constructor does no checks of its own; bind calls it only after both lookups have
     * succeeded.
     */
    private MagicIndicatorFrameBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout contentFrame, @NonNull MagicIndicator indicator) {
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
    public static MagicIndicatorFrameBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        // contentFrame is checked first, so when both views are absent the message names
        // contentFrame.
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

            // The cast requires the layout root to be a LinearLayout; any other root throws
            // ClassCastException.
            return new MagicIndicatorFrameBinding((LinearLayout) rootView, contentFrame, indicator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MagicIndicatorFrameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MagicIndicatorFrameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding by hand means bind always gets the inflated root,
        // not parent; parent must be non-null when attachToParent is true.
        View root = inflater.inflate(ResourceIdBlockD.magic_indicator_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
