/*
 * Binds the loading2 layout, a FrameLayout root with an icon, a LinearLayout, two TextViews, two
 * LoadingImage views and an inner FrameLayout, to final fields. inflate creates the layout
 * detached and passes its root to bind, which is the only place the constructor is called. bind
 * walks seven lookups in a fixed chain. It either returns a binding with every field set or throws
 * an exception that names the first missing id.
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

import com.torbedor.readnovel.reader.ui.R;
import com.torbedor.readnovel.sdk.ballprogressbar.LoadingImage;

public final class LoadingBinding2 implements ViewBinding {
    public final ImageView icon;
    public final LinearLayout linearLayout;
    public final TextView text;
    public final LoadingImage firstLoadingImage;
    public final LoadingImage secondLoadingImage;
    /**
     * A child FrameLayout distinct from root, which is also a FrameLayout; the two refer to
     * different views.
     */
    public final FrameLayout frameLayout;
    public final TextView subText;
    /**
     * Typed as FrameLayout so that getRoot can return it without callers having to cast.
     */
    private final FrameLayout root;

    private LoadingBinding2(FrameLayout root, ImageView icon, LinearLayout linearLayout, TextView text, LoadingImage firstLoadingImage, LoadingImage secondLoadingImage, FrameLayout frameLayout, TextView subText) {
        this.root = root;
        this.icon = icon;
        this.linearLayout = linearLayout;
        this.text = text;
        this.firstLoadingImage = firstLoadingImage;
        this.secondLoadingImage = secondLoadingImage;
        this.frameLayout = frameLayout;
        this.subText = subText;
    }

    @NonNull
    public static LoadingBinding2 bind(@NonNull View rootView) {
        // Each nested check guards the next lookup. If loading_first_image is missing, the second
        // image, the frame layout and the sub text are never searched, and id stays at
        // loading_first_image for the message.
        int id = R.id.loading_icon;
        ImageView icon = ViewBindings.findChildViewById(rootView, id);
        if (icon != null) {
            id = R.id.loading_linear_layout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
            if (linearLayout != null) {
                id = R.id.loading_text;
                TextView text = ViewBindings.findChildViewById(rootView, id);
                if (text != null) {
                    id = R.id.loading_first_image;
                    LoadingImage firstLoadingImage = ViewBindings.findChildViewById(rootView, id);
                    if (firstLoadingImage != null) {
                        id = R.id.loading_second_image;
                        LoadingImage secondLoadingImage = ViewBindings.findChildViewById(rootView, id);
                        if (secondLoadingImage != null) {
                            id = R.id.loading_frame_layout;
                            FrameLayout frameLayout = ViewBindings.findChildViewById(rootView, id);
                            if (frameLayout != null) {
                                id = R.id.loading_sub_text;
                                TextView subText = ViewBindings.findChildViewById(rootView, id);
                                if (subText != null) {
                                    // The arguments follow the constructor's parameter order,
                                    // which matches the lookup order in bind. A root that is not a
                                    // FrameLayout throws ClassCastException here.
                                    return new LoadingBinding2((FrameLayout) rootView, icon, linearLayout, text, firstLoadingImage, secondLoadingImage, frameLayout, subText);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed check, so id always holds the id whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LoadingBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LoadingBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false gives the root layout params for parent while
        // keeping the returned view as the layout's own root.
        View root = inflater.inflate(R.layout.loading2, parent, false);
        if (attachToParent) {
            // Requires a non-null parent. With attachToParent true and no parent, this throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
