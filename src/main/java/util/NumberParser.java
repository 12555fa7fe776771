package util;

/**
 * Lenient number reading for values that arrive as text: anything unreadable counts as 0.
 */
public class NumberParser {

    public static float parse(String value) {
        if (value == null)
            return 0f;
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** a / b, or 0 when b is 0. */
    public static float divide(float a, float b) {
        return b == 0f ? 0f : a / b;
    }
}
