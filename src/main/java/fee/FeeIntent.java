package fee;

import com.torbedor.readFunc.fee.manager.AbsFeeIntent;
import com.torbedor.readFunc.fee.manager.FeeResultListener;

/**
 * 计费任务：自动购买、可否打开订阅页、批量章节数.
 */
public class FeeIntent extends AbsFeeIntent {
    public boolean autoFee;
    public boolean supportOrder;
    public int chapCount;

    public FeeIntent(FeeType feeType, boolean frontFee, int bookId, int chapId, FeeResultListener listener) {
        super(feeType, frontFee, bookId, chapId, listener);
    }

    public boolean isAutoFee() {
        return autoFee;
    }

    public boolean isSupportOrder() {
        return supportOrder;
    }

    public int getChapCount() {
        return chapCount;
    }
}
