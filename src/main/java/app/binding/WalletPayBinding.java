/*
 * Holds direct references to the views of the wallet_pay layout so callers reach them as fields
 * instead of looking each one up. inflate creates the layout from ResourceIdBlockD.wallet_pay,
 * optionally adds it to a parent, and hands the root to bind. bind looks up every required child
 * by ID and fails on the first absent one; otherwise it builds an immutable holder whose root is a
 * CustomConstraintLayout. Instances keep no other state, and the views they hold belong to
 * whatever hierarchy they were inflated into.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torbedor.readnovel.sdk.ballprogressbar.LoadingImage;
import com.torbedor.readnovel.sdk.layout.list.ListLayout;
import com.torbedor.readnovel.wallet.impl.view.CustomConstraintLayout;
import com.torbedor.readnovel.wallet.impl.view.PayMethodListView;

import app.resources.ResourceIdBlockC;
import app.resources.ResourceIdBlockD;

public final class WalletPayBinding implements ViewBinding {
    /**
     * The root handed to bind; the same object is also exposed as the public container field, so
     * both names refer to one view.
     */
    @NonNull
    private final CustomConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView cancelText;

    @NonNull
    public final CheckBox checkBoxFirst;

    @NonNull
    public final CheckBox checkBoxSecond;

    @NonNull
    public final ConstraintLayout contentLayout;

    /**
     * Not looked up by ID: bind casts the root itself into this field, so it is always the view
     * that getRoot returns.
     */
    @NonNull
    public final CustomConstraintLayout container;

    @NonNull
    public final AppCompatTextView confirmText;

    @NonNull
    public final TextView amountText;

    @NonNull
    public final TextView balanceText;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final TextView feeText;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final LoadingImage loadingImage;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final ListLayout listLayout;

    @NonNull
    public final PayMethodListView payMethodList;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final TextView noteText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final AppCompatTextView submitText;

    @NonNull
    public final AppCompatTextView tipText;

    /**
     * Parameters are positional and many share the type TextView or AppCompatTextView, so a
     * reordering still compiles while swapping views; the order follows the lookups in bind, not
     * the field declarations.
     */
    private WalletPayBinding(@NonNull CustomConstraintLayout rootView, @NonNull CheckBox checkBoxFirst, @NonNull CheckBox checkBoxSecond, @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView amountText, @NonNull TextView feeText, @NonNull TextView balanceText, @NonNull ConstraintLayout contentLayout, @NonNull ConstraintLayout footerLayout, @NonNull ImageView iconImage, @NonNull CustomConstraintLayout container, @NonNull TextView priceText, @NonNull TextView noteText, @NonNull LoadingImage loadingImage, @NonNull LinearLayout infoLayout, @NonNull AppCompatTextView confirmText, @NonNull PayMethodListView payMethodList, @NonNull AppCompatTextView cancelText, @NonNull ListLayout listLayout, @NonNull AppCompatTextView submitText, @NonNull AppCompatTextView tipText) {
        this.rootView = rootView;
        this.cancelText = cancelText;
        this.checkBoxFirst = checkBoxFirst;
        this.checkBoxSecond = checkBoxSecond;
        this.contentLayout = contentLayout;
        this.container = container;
        this.confirmText = confirmText;
        this.amountText = amountText;
        this.balanceText = balanceText;
        this.footerLayout = footerLayout;
        this.feeText = feeText;
        this.iconImage = iconImage;
        this.loadingImage = loadingImage;
        this.infoLayout = infoLayout;
        this.listLayout = listLayout;
        this.payMethodList = payMethodList;
        this.priceText = priceText;
        this.noteText = noteText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
        this.submitText = submitText;
        this.tipText = tipText;
    }

    /**
     * The covariant return type lets callers use the CustomConstraintLayout API on the root
     * without a cast.
     */
    @Override
    @NonNull
    public CustomConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Works on an already inflated hierarchy, so it also serves a view inflated elsewhere; each
     * lookup uses ViewBindings.findChildViewById, which searches the root's descendants rather
     * than the root itself.
     */
    @NonNull
    public static WalletPayBinding bind(@NonNull View rootView) {
        // Leaves the block with the ID of the first missing view.
        int id;
        // id is reassigned before every lookup, so a break carries exactly the failed view's ID;
        // for example, if feeText is absent, id equals ResourceIdBlockC.feeText and none of the
        // later lookups run.
        missingId: {
            id = ResourceIdBlockC.checkBoxFirst;
            CheckBox checkBoxFirst = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxFirst == null) {
                break missingId;
            }

            id = ResourceIdBlockC.checkBoxSecond;
            CheckBox checkBoxSecond = ViewBindings.findChildViewById(rootView, id);
            if (checkBoxSecond == null) {
                break missingId;
            }

            id = ResourceIdBlockC.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIdBlockC.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIdBlockC.amountText;
            TextView amountText = ViewBindings.findChildViewById(rootView, id);
            if (amountText == null) {
                break missingId;
            }

            id = ResourceIdBlockC.feeText;
            TextView feeText = ViewBindings.findChildViewById(rootView, id);
            if (feeText == null) {
                break missingId;
            }

            id = ResourceIdBlockC.balanceText;
            TextView balanceText = ViewBindings.findChildViewById(rootView, id);
            if (balanceText == null) {
                break missingId;
            }

            id = ResourceIdBlockC.contentLayout;
            ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ResourceIdBlockC.footerLayout;
            ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ResourceIdBlockC.iconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            // The root is cast rather than looked up; a root of any other type throws
            // ClassCastException here, before the remaining lookups run.
            CustomConstraintLayout container = (CustomConstraintLayout) rootView;

            id = ResourceIdBlockC.priceText;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = ResourceIdBlockC.noteText;
            TextView noteText = ViewBindings.findChildViewById(rootView, id);
            if (noteText == null) {
                break missingId;
            }

            id = ResourceIdBlockC.loadingImage;
            LoadingImage loadingImage = ViewBindings.findChildViewById(rootView, id);
            if (loadingImage == null) {
                break missingId;
            }

            id = ResourceIdBlockC.infoLayout;
            LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = ResourceIdBlockC.confirmText;
            AppCompatTextView confirmText = ViewBindings.findChildViewById(rootView, id);
            if (confirmText == null) {
                break missingId;
            }

            id = ResourceIdBlockC.payMethodList;
            PayMethodListView payMethodList = ViewBindings.findChildViewById(rootView, id);
            if (payMethodList == null) {
                break missingId;
            }

            id = ResourceIdBlockC.cancelText;
            AppCompatTextView cancelText = ViewBindings.findChildViewById(rootView, id);
            if (cancelText == null) {
                break missingId;
            }

            id = ResourceIdBlockC.listLayout;
            ListLayout listLayout = ViewBindings.findChildViewById(rootView, id);
            if (listLayout == null) {
                break missingId;
            }

            id = ResourceIdBlockC.submitText;
            AppCompatTextView submitText = ViewBindings.findChildViewById(rootView, id);
            if (submitText == null) {
                break missingId;
            }

            id = ResourceIdBlockC.tipText;
            AppCompatTextView tipText = ViewBindings.findChildViewById(rootView, id);
            if (tipText == null) {
                break missingId;
            }

            // The argument order must match the constructor's parameter list; the root is cast
            // again for the private field, so it and container are one object.
            return new WalletPayBinding((CustomConstraintLayout) rootView, checkBoxFirst,
                    checkBoxSecond, titleText, subtitleText, amountText, feeText, balanceText,
                    contentLayout, footerLayout, iconImage, container, priceText, noteText,
                    loadingImage, infoLayout, confirmText, payMethodList, cancelText, listLayout,
                    submitText, tipText);
        }
        // getResourceName turns the numeric ID into its full resource name for the message; an ID
        // unknown to the resources would make it throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing view is reported as NullPointerException, so callers must catch that type to
        // handle a layout without one of these IDs.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static WalletPayBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container until the
        // caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is then called on it.
     */
    @NonNull
    public static WalletPayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed even when not attaching so the inflater can build layout params for the
        // root; attaching by hand below keeps the inflated view, not parent, as what bind
        // receives.
        View root = inflater.inflate(ResourceIdBlockD.wallet_pay, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
