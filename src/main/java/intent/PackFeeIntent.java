package intent;

import com.torbedor.readFunc.fee.manager.FeeResultListener;

import fee.FeeIntent;

/**
 * A fee task for chapCount chapters from chapId on.
 */
public class PackFeeIntent extends FeeIntent {
    public PackFeeIntent(FeeType feeType, boolean frontFee, int bookId, int chapId, int chapCount, FeeResultListener listener) {
        super(feeType, frontFee, bookId, chapId, listener);
        this.chapCount = chapCount;
    }
}
