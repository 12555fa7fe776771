/*
 * Order data over VoucherBase with non-null defaults: empty strings, zero amount, unpaid.
 */
package app.voucher;

/**
 * 订单
 */
public class OrderInfo extends VoucherBase {
    public String orderId = "";
    public String orderName = "";
    public long amount = 0L;
    public boolean paid = false;
    public String remark = "";
}
