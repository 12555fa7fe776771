package app.voucher;

import java.io.Serializable;

/**
 * Common base of the voucher and order beans.
 */
public class VoucherBase implements Serializable {
}
