/*
 * Pairs a status name with a code; STATUS_1 to STATUS_3 are the numbered codes.
 */
package app.voucher;

public class PayStatus {

    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;

    public String name;
    public int code;
}
