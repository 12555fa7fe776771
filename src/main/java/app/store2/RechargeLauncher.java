/*
 * Opens the recharge screen and logs a page_show event when the account exists and has a token.
 * Otherwise it sends the current activity to the login screen.
 */
package app.store2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.analytics.UMengEvents;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.LauncherByType;
import com.torbedor.iReader.account.Login.ui.LoginActivity;
import com.torbedor.iReader.app.APP;
import com.torbedor.utils.Util;
import com.torbedor.read.R;
import com.torbedor.read.kt.ActivityRechargeWithPack;

public class RechargeLauncher {

    public static void openRecharge(Context context) {
        openRecharge(context, null);
    }

    public static void openRecharge(Context context, String from) {
        if (Account.getInstance().hasAccount() && Account.getInstance().hasToken()) {
            BEvent.umEvent("page_show", UMengEvents.toParamMap("page_name", "me_recharge_page"));
            // The screen is started without using the passed context.
            ActivityRechargeWithPack.Companion.start();
        } else {
            Activity activity = APP.getCurrActivity();
            // With no current activity, nothing is shown at all.
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("LauncherBy", LauncherByType.Cloud);
            // Started for a result, so the outcome returns to this activity's onActivityResult
            // with this request code.
            activity.startActivityForResult(intent, 28672);
            Util.overridePendingTransition(activity, R.anim.options_panel_enter, R.anim.options_panel_out);
        }
    }

}
