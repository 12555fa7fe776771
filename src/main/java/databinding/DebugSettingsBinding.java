package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DebugSettingsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final TextView p3Text;
    @NonNull
    public final TextView currencyCodeText;
    @NonNull
    public final TextView currencySymbolText;
    @NonNull
    public final TextView googleRateText;
    @NonNull
    public final EditText customIdEdit;
    @NonNull
    public final TextView saveCustomId;
    @NonNull
    public final TextView envTips;
    @NonNull
    public final EditText routeEdit;
    @NonNull
    public final TextView goRoute;
    @NonNull
    public final TextView scanJump;
    @NonNull
    public final TextView goGoogle;
    @NonNull
    public final TextView adDebug;
    @NonNull
    public final TextView shortEnter;

    private DebugSettingsBinding(@NonNull LinearLayout rootView, @NonNull TextView p3Text, @NonNull TextView currencyCodeText, @NonNull TextView currencySymbolText, @NonNull TextView googleRateText, @NonNull EditText customIdEdit, @NonNull TextView saveCustomId, @NonNull TextView envTips, @NonNull EditText routeEdit, @NonNull TextView goRoute, @NonNull TextView scanJump, @NonNull TextView goGoogle, @NonNull TextView adDebug, @NonNull TextView shortEnter) {
        this.rootView = rootView;
        this.p3Text = p3Text;
        this.currencyCodeText = currencyCodeText;
        this.currencySymbolText = currencySymbolText;
        this.googleRateText = googleRateText;
        this.customIdEdit = customIdEdit;
        this.saveCustomId = saveCustomId;
        this.envTips = envTips;
        this.routeEdit = routeEdit;
        this.goRoute = goRoute;
        this.scanJump = scanJump;
        this.goGoogle = goGoogle;
        this.adDebug = adDebug;
        this.shortEnter = shortEnter;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DebugSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DebugSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.debug_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DebugSettingsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.p3_text;
            TextView p3Text = ViewBindings.findChildViewById(rootView, id);
            if (p3Text == null) {
                break missingId;
            }
            id = R.id.currency_code_text;
            TextView currencyCodeText = ViewBindings.findChildViewById(rootView, id);
            if (currencyCodeText == null) {
                break missingId;
            }
            id = R.id.currency_symbol_text;
            TextView currencySymbolText = ViewBindings.findChildViewById(rootView, id);
            if (currencySymbolText == null) {
                break missingId;
            }
            id = R.id.google_rate_text;
            TextView googleRateText = ViewBindings.findChildViewById(rootView, id);
            if (googleRateText == null) {
                break missingId;
            }
            id = R.id.custom_id_edit;
            EditText customIdEdit = ViewBindings.findChildViewById(rootView, id);
            if (customIdEdit == null) {
                break missingId;
            }
            id = R.id.save_custom_id;
            TextView saveCustomId = ViewBindings.findChildViewById(rootView, id);
            if (saveCustomId == null) {
                break missingId;
            }
            id = R.id.env_tips;
            TextView envTips = ViewBindings.findChildViewById(rootView, id);
            if (envTips == null) {
                break missingId;
            }
            id = R.id.route_edit;
            EditText routeEdit = ViewBindings.findChildViewById(rootView, id);
            if (routeEdit == null) {
                break missingId;
            }
            id = R.id.go_route;
            TextView goRoute = ViewBindings.findChildViewById(rootView, id);
            if (goRoute == null) {
                break missingId;
            }
            id = R.id.scan_jump;
            TextView scanJump = ViewBindings.findChildViewById(rootView, id);
            if (scanJump == null) {
                break missingId;
            }
            id = R.id.go_google;
            TextView goGoogle = ViewBindings.findChildViewById(rootView, id);
            if (goGoogle == null) {
                break missingId;
            }
            id = R.id.ad_debug;
            TextView adDebug = ViewBindings.findChildViewById(rootView, id);
            if (adDebug == null) {
                break missingId;
            }
            id = R.id.short_enter;
            TextView shortEnter = ViewBindings.findChildViewById(rootView, id);
            if (shortEnter == null) {
                break missingId;
            }
            return new DebugSettingsBinding((LinearLayout) rootView, p3Text, currencyCodeText, currencySymbolText, googleRateText, customIdEdit, saveCustomId, envTips, routeEdit, goRoute, scanJump, goGoogle, adDebug, shortEnter);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
