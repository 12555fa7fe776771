package fee;

import com.torbedor.readFunc.fee.manager.FeeResultListener;

/**
 * 阅读器单章计费任务.
 */
public class ChapFeeIntent extends FeeIntent {
    public ChapFeeIntent(FeeType feeType, boolean frontFee, int bookId, int chapId, FeeResultListener listener) {
        super(feeType, frontFee, bookId, chapId, listener);
    }
}
