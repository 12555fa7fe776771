/*
 * Maps a currency code to the symbol shown next to a price, filled once when the class loads.
 */
package app.store2;

import java.util.HashMap;
import java.util.Map;

// 定义一个货币缩写和货币符号的map
public class CurrencySymbols {


    /**
     * Public, mutable and not final; HashMap.get returns null for any code not listed below, and
     * several codes share "$".
     */
    public static Map<String, String> CURRENCY_SYMBOLS = new HashMap<>();

    static {

        CURRENCY_SYMBOLS.put("USD", "$");
        CURRENCY_SYMBOLS.put("TWD", "NT$");
        CURRENCY_SYMBOLS.put("KRW", "\u20a9");
        CURRENCY_SYMBOLS.put("NGN", "\u20a6");
        CURRENCY_SYMBOLS.put("IDR", "\u20a8");
        // This code is listed with an empty value, so a lookup returns an empty string and not
        // null.
        CURRENCY_SYMBOLS.put("ETB", "");
        CURRENCY_SYMBOLS.put("GBP", "\u00a3");
        CURRENCY_SYMBOLS.put("KSH", "");
        CURRENCY_SYMBOLS.put("VND", "\u20ab");
        CURRENCY_SYMBOLS.put("MYR", "RM");
        CURRENCY_SYMBOLS.put("SGD", "S$");
        CURRENCY_SYMBOLS.put("HKD", "HK$");
        CURRENCY_SYMBOLS.put("AUD", "$");
        CURRENCY_SYMBOLS.put("IRR", "\ufdfc");

        CURRENCY_SYMBOLS.put("CNY", "\u00a5");
        CURRENCY_SYMBOLS.put("NZD", "$");
        CURRENCY_SYMBOLS.put("THB", "\u0e3f");
        CURRENCY_SYMBOLS.put("EUR", "\u20ac");
        CURRENCY_SYMBOLS.put("RUB", "\u0440.");
        CURRENCY_SYMBOLS.put("INR", "\u20a8");
        CURRENCY_SYMBOLS.put("JPY", "\u00a5");
        CURRENCY_SYMBOLS.put("BRL", "R$");
        CURRENCY_SYMBOLS.put("PHP", "\u20b1");

        // KES is a separate entry from KSH above, and the two have different values.
        CURRENCY_SYMBOLS.put("KES", "Sh");


    }
}
