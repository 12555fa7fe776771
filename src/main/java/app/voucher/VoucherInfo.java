/*
 * Coupon entry with an index and two titles over VoucherBase.
 */
package app.voucher;

/**
 * 优惠券
 */
public class VoucherInfo extends VoucherBase {
    public int index;
    public String title;
    public String subtitle;
}
