package app.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

import appcontext.AppContextHolder;

/**
 * Language codes of the form "zh-cn": the one the user chose in settings ("system" or nothing
 * means the device language) and the locale the app's resources use.
 */
public class LanguageUtil {

    public static final String SYSTEM = "system";

    private static final String SP_NAME = "language_setting";
    private static final String KEY_LANGUAGE = "language";

    private static final String[] NAMES = {"English", "ไทย", "简体中文", "繁體中文"};
    private static final String[] CODES = {"en-us", "th-th", "zh-cn", "zh-tw"};

    /** The device language as "language-country", lower case, e.g. "en-us". */
    public static String resolveSystemLanguage() {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String language = locale.getLanguage().toLowerCase(Locale.ROOT);
        String country = locale.getCountry().toLowerCase(Locale.ROOT);
        if ("zh".equals(language)) {
            // Hong Kong, Macau and Taiwan read traditional characters.
            if ("hk".equals(country) || "mo".equals(country) || "tw".equals(country)
                    || "Hant".equals(locale.getScript())) {
                country = "tw";
            } else {
                country = "cn";
            }
        }
        return TextUtils.isEmpty(country) ? language : language + "-" + country;
    }

    /** The code saved in settings; empty when nothing was chosen. */
    public static String getSavedLanguage() {
        SharedPreferences sp = prefs();
        return sp == null ? "" : sp.getString(KEY_LANGUAGE, "");
    }

    public static void saveLanguage(String code) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putString(KEY_LANGUAGE, code).apply();
        }
    }

    /** The code in use: the saved one, or the device language when none or "system" is saved. */
    public static String getLanguageCode() {
        String saved = getSavedLanguage();
        if (TextUtils.isEmpty(saved) || SYSTEM.equals(saved)) {
            return resolveSystemLanguage();
        }
        return saved;
    }

    public static String getLanguage() {
        return getLanguageCode();
    }

    /** Maps a name of the language list to its code; "system" and unknown values stay as they are. */
    public static String toLanguageCode(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return CODES[i];
            }
        }
        return name;
    }

    /** The list name of the language in use, or the locale's own name for it. */
    public static String getLanguageDisplayName() {
        String code = getLanguageCode();
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(code)) {
                return NAMES[i];
            }
        }
        Locale locale = toLocale(code);
        return locale.getDisplayName(locale);
    }

    public static Locale toLocale(String code) {
        if (TextUtils.isEmpty(code)) {
            return Locale.getDefault();
        }
        int dash = code.indexOf('-');
        if (dash < 0) {
            return new Locale(code);
        }
        return new Locale(code.substring(0, dash), code.substring(dash + 1).toUpperCase(Locale.ROOT));
    }

    /** Sets the locale of the code in use on the context's resources. */
    public static void applyLocale(Context context) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = toLocale(getLanguageCode());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** Applies the locale to the activity and, when asked, to the application as well. */
    public static void applyLocaleConfig(Activity activity, boolean withApplication) {
        applyLocale(activity);
        if (withApplication) {
            applyLocale(activity != null ? activity.getApplicationContext() : AppContextHolder.getContext());
        }
    }

    private static SharedPreferences prefs() {
        Context context = AppContextHolder.getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
