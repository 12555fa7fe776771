package app.stats;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formats for progress and percent texts, with a '.' decimal point whatever the device's
 * language.
 */
public class NumberFormatUtil {

    public static DecimalFormat createFormat(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
    }
}
