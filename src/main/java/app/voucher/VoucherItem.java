/*
 * Coupon list entry extending VoucherInfo with display, book and state fields; strings default to
 * empty, arrays to zero length, counts to zero and enabled to true.
 */
package app.voucher;

/**
 * 优惠券条目
 */
public class VoucherItem extends VoucherInfo {

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;

    public int position;
    public String title2 = "";
    public String content = "";
    public String[] tags = new String[0];
    public String cover = "";
    public String url = "";
    public int count = 0;
    public int level = 0;
    public boolean enabled = true;
    public int bookId;
    public String bookName = "";
    public String picUrl = "";

}
