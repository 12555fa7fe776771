/*
 * Holds one mutable int that can be shifted a decimal place left or right, alongside a set of
 * public named integer constants.
 */
package app.login;

/**
 * 十进制数
 */
public class DecimalShifter {
    public static final int ONE = 1;
    public static final int TEN = 10;
    public static final int TWELVE = 12;
    public static final int ONE_HUNDRED_TWENTY = 120;
    public static final int ONE_THOUSAND_TWO_HUNDRED = 1200;
    public static final int ONE_THOUSAND_TWO_HUNDRED_ONE = 1201;
    public static final int ONE_HUNDRED = 100;
    public static final int ONE_THOUSAND = 1000;
    public static final int TEN_THOUSAND = 10000;
    public static final int ONE_HUNDRED_THOUSAND = 100000;
    public static final int ONE_HUNDRED_THOUSAND_ONE = 100001;
    public static final int ONE_THOUSAND_ONE = 1001;
    public static final int TEN_THOUSAND_TEN = 10010;
    public static final int TEN_THOUSAND_ELEVEN = 10011;
    public static final int ONE_HUNDRED_THOUSAND_ONE_HUNDRED_TEN = 100110;
    public static final int ONE_HUNDRED_THOUSAND_ONE_HUNDRED_ELEVEN = 100111;
    public static final int ONE_ZERO_ONE = 101;
    public static final int ONE_THOUSAND_TEN = 1010;
    public static final int TEN_THOUSAND_ONE_HUNDRED = 10100;
    public static final int TEN_THOUSAND_ONE_HUNDRED_ONE = 10101;
    /**
     * Public and mutable, so callers can bypass the setter; it starts at zero.
     */
    public int value;

    public void divideByTen() {
        // Integer division truncates toward zero: 125 becomes 12 and -7 becomes 0, so each call
        // drops the lowest digit for good.
        value = value / 10;
    }

    public void multiplyByTen() {
        // There is no overflow check, and int multiplication wraps, so values beyond
        // Integer.MAX_VALUE / 10 come back with the wrong magnitude or sign.
        value = value * 10;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
