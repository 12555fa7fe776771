/*
 * Substitutes delimiter-wrapped placeholder keys in a string with values from a map.
 * replaceDelimited first collects the keys between delimiter pairs through extractKeys, then
 * replaces every occurrence of each key found. replaceKeys does the same with a caller-given key
 * set and the fixed $$ delimiter.
 */
package app.stats;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * 字符串占位符替换工具类
 */
public class UrlParser {

    /**
     * 占位字符串$$key$$的分隔符
     */
    public static final String PLACEHOLDER_DELIMITER = "$$";
    
    public static String replacePlaceholders(String url, Map<String, String> vals) {
        return replaceDelimited(url, PLACEHOLDER_DELIMITER, vals);
    }

    public static String replaceDelimited(String url, String delimiter, Map<String, String> vals) {
        Set<String> keys = extractKeys(url, delimiter);
        for (String key : keys) {
            // Keys missing from the map leave their placeholders as they are, while a key mapped
            // to null becomes empty text.
            if (!vals.containsKey(key)) {
                continue;
            }
            String val = vals.get(key);
            if (val == null) {
                val = "";
            }
            // \Q and \E make the delimiter and key literal in the pattern, and quoteReplacement
            // keeps any $ or backslash in the value literal.
            url = url.replaceAll("\\Q" + delimiter + key + delimiter + "\\E", Matcher.quoteReplacement(val));
        }
        return url;
    }

    /**
     * 根据给定的key替换占位字符串
     */
    public static String replaceKeys(String url, Map<String, String> vals, Set<String> keys) {
        for (String key : keys) {
            if (!vals.containsKey(key)) {
                continue;
            }
            String val = vals.get(key);
            if (val == null) {
                val = "";
            }
            url = url.replaceAll("\\Q" + PLACEHOLDER_DELIMITER + key + PLACEHOLDER_DELIMITER + "\\E", Matcher.quoteReplacement(val));
        }
        return url;
    }

    public static Set<String> extractKeys(String url, String delimiter) {
        Set<String> keys = new HashSet<>();
        int start = 0;
        int end;
        // Delimiters pair up left to right: in "a$$x$$b$$y$$" the keys are x and y, and the b
        // between one pair's close and the next pair's open is skipped. An unpaired trailing
        // delimiter ends the scan.
        while (start < url.length()) {
            start = url.indexOf(delimiter, start);
            if (start == -1) {
                break;
            }
            start = start + delimiter.length();
            end = url.indexOf(delimiter, start);
            if (end == -1) {
                break;
            }
            keys.add(url.substring(start, end));
            start = end + delimiter.length();
        }
        return keys;
    }
}
