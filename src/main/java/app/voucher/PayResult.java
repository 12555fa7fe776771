/*
 * Payment outcome: code, message and an optional payInfo that starts null.
 */
package app.voucher;

/**
 * 充值结果
 */
public class PayResult extends VoucherBase {

    public VoucherBase payInfo = null;
    public String message = "";
    public int code = 0;
}
