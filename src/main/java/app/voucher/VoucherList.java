/*
 * One voucher list: name, code, description, status and its items with a total; defaults avoid
 * nulls.
 */
package app.voucher;

/**
 * 详情
 */
public class VoucherList extends VoucherBase {
    public String name = "";
    public String code = "";
    public String desc = "";
    public VoucherItem[] items = new VoucherItem[0];
    public int total = 0;
    public String status = "";

}
