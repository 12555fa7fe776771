/*
 * Callback types for reporting the outcome of an order back to the fee manager.
 */
package com.torbedor.readFunc.fee.manager;

public interface FeeOrderCallbacks {
    interface OrderBackCallback {
        /**
         * 不要在这里做UI相关处理
         */
        void onOrderBack(AbsFeeResult result);
    }
}
