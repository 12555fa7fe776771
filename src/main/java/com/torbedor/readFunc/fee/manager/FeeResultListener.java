package com.torbedor.readFunc.fee.manager;

/**
 * 计费任务结果回调，运行在计费线程.
 */
public interface FeeResultListener {
    void onFeeResult(AbsFeeResult result, AbsFeeIntent intent);
}
