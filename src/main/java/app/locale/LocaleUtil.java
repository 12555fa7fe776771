/*
 * Sorts the app's current UI language into simplified Chinese, traditional Chinese or other. It
 * reads the first entry of the configuration's locale list on API 24 and above, or the single
 * locale field on older versions.
 */
package app.locale;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import com.torbedor.iReader.app.APP;

import java.util.Locale;

public class LocaleUtil {

    public static final int LANGUAGE_SIMPLIFIED_CHINESE = 1;
    public static final int LANGUAGE_TRADITIONAL_CHINESE = 2;
    public static final int LANGUAGE_OTHER = 3;

    /**
     * Only Chinese with country CN counts as simplified. Examples: zh-CN gives 1; zh-TW, zh-SG or
     * zh with no country give 2; en-US gives 3. A null configuration or an empty locale list falls
     * back to 1.
     */
    public static int getLanguageType() {
        int type = LANGUAGE_SIMPLIFIED_CHINESE;
        Configuration config = APP.getResources().getConfiguration();
        if (config == null) {
            return type;
        }
        Locale currentLocale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = config.getLocales();
            if (locales.size() > 0) {
                currentLocale = locales.get(0);
            }
        } else {
            currentLocale = config.locale;
        }
        if (currentLocale != null) {
            if (Locale.CHINESE.getLanguage().equals(currentLocale.getLanguage())) {
                String country = currentLocale.getCountry();
                if (Locale.SIMPLIFIED_CHINESE.getCountry().equalsIgnoreCase(country)) {
                    type = LANGUAGE_SIMPLIFIED_CHINESE;
                } else {
                    type = LANGUAGE_TRADITIONAL_CHINESE;
                }
            } else {
                type = LANGUAGE_OTHER;
            }
        }
        return type;
    }

    public static boolean isTraditionalChinese() {
        return getLanguageType() == LANGUAGE_TRADITIONAL_CHINESE;
    }

}
