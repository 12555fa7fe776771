/*
 * VoucherInfo plus detail fields; only name and picUrl default to empty strings.
 */
package app.voucher;

public class VoucherDetailInfo extends VoucherInfo {
    public String title3;
    public String desc;
    public int id;
    public String name = "";
    public String picUrl = "";
}
