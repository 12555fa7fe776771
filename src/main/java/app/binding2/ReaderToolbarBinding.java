/*
 * Inflates or wraps the toolbar layout and binds its root plus six required descendants: two text
 * views, an icon, an action panel and two frame slots. The inflate overloads create the view tree
 * and hand it to bind, which resolves ids one after another and fails fast with a
 * NullPointerException naming the first missing id. Only a fully resolved tree reaches the private
 * constructor, so every public field is non-null for the life of the binding.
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

import app.res.LayoutIds;
import com.torbedor.readnovel.reader.ui.ReaderViewIds;

/**
 * Instances can only come from bind, directly or through inflate, because the constructor is
 * private.
 */
public final class ReaderToolbarBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final LinearLayout actionPanel;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final FrameLayout leftSlot;

    @NonNull
    public final FrameLayout rightSlot;

    private ReaderToolbarBinding(@NonNull ConstraintLayout rootView, @NonNull TextView titleText,
            @NonNull ImageView iconImage, @NonNull LinearLayout actionPanel, @NonNull TextView subtitleText,
            @NonNull FrameLayout leftSlot, @NonNull FrameLayout rightSlot) {
        this.root = rootView;
        this.titleText = titleText;
        this.iconImage = iconImage;
        this.actionPanel = actionPanel;
        this.subtitleText = subtitleText;
        this.leftSlot = leftSlot;
        this.rightSlot = rightSlot;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ReaderToolbarBinding inflate(@NonNull LayoutInflater inflater) {
        // Equivalent to inflating with a null parent and no attach, so the returned root has no
        // layout params from any container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReaderToolbarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always passes false here and attaches below, because inflating with true would return
        // parent instead of the new root, and bind needs the layout's own root.
        View root = inflater.inflate(LayoutIds.reader_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ReaderToolbarBinding bind(@NonNull View rootView) {
        int id;
        id = ReaderViewIds.toolbar_title_text;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        // If toolbar_title_text is present but toolbar_icon_image is not, the exception names the
        // icon id and the remaining four ids are never looked up.
        if (titleText == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.toolbar_icon_image;
        ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
        if (iconImage == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.toolbar_action_panel;
        LinearLayout actionPanel = ViewBindings.findChildViewById(rootView, id);
        if (actionPanel == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.toolbar_subtitle_text;
        TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.toolbar_left_slot;
        FrameLayout leftSlot = ViewBindings.findChildViewById(rootView, id);
        if (leftSlot == null) {
            throw missingId(rootView, id);
        }

        id = ReaderViewIds.toolbar_right_slot;
        FrameLayout rightSlot = ViewBindings.findChildViewById(rootView, id);
        if (rightSlot == null) {
            throw missingId(rootView, id);
        }

        // Argument order must match the constructor's parameter order exactly; every argument here
        // has been null-checked above.
        return new ReaderToolbarBinding((ConstraintLayout) rootView, titleText, iconImage, actionPanel, subtitleText,
                leftSlot, rightSlot);
    }

    @NonNull
    private static NullPointerException missingId(@NonNull View rootView, int id) {
        // getResourceName turns the int id into its full resource name for the message, and itself
        // throws Resources.NotFoundException if the id is unknown to these resources.
        return new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
