package app.auth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last token of each sign-in platform in the app's preferences.
 */
public class AuthStore {
    private static final String PREFS = "auth_tokens";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveToken(Context context, String platform, AuthToken2 token) {
        if (context == null || platform == null || token == null) {
            return;
        }
        prefs(context).edit()
                .putString(platform + "_uid", token.uid)
                .putString(platform + "_token", token.accessToken)
                .putLong(platform + "_expires", token.expiresIn)
                .apply();
    }

    public static AuthToken2 readToken(Context context, String platform) {
        SharedPreferences sp = prefs(context);
        if (!sp.contains(platform + "_token")) {
            return null;
        }
        AuthToken2 token = new AuthToken2(platform);
        token.uid = sp.getString(platform + "_uid", null);
        token.accessToken = sp.getString(platform + "_token", null);
        token.expiresIn = sp.getLong(platform + "_expires", 0L);
        return token;
    }

    public static void clear(Context context, String platform) {
        if (context == null || platform == null) {
            return;
        }
        prefs(context).edit()
                .remove(platform + "_uid")
                .remove(platform + "_token")
                .remove(platform + "_expires")
                .apply();
    }
}
