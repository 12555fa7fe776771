/*
 * Contract for the chapter fee service: start and cancel keyed fee tasks, observe their results,
 * and keep per-book auto-order and minimum fee chapter state.
 */
package com.torbedor.readFunc.fee.manager;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

/**
 * 计费服务
 */
public interface FeeService {
    void addObserver(@NonNull LifecycleOwner lifecycleOwner, @NonNull FeeObserver observer, boolean notifyWhenResume);

    /**
     * 支持取消正在运行的任务
     */
    void cancelFee(String feeIntentKey);

    /**
     * 获取最小可支付章节Id.章节有缺失则可能小于实际最小可支付章节Id
     */
    int getMinFeeChapID(int bookID);

    /**
     * 是否自动订阅
     */
    boolean isAutoOrder(int bookID);

    /**
     * 删除观察者.
     */
    void removeObserver(@NonNull FeeObserver observer);

    /**
     * Stores whether a book orders chapters automatically; isAutoOrder reads the value back.
     */
    void setAutoOrder(int bookID, boolean auto);

    /**
     *
     * 设置缓存章节计费接口
     */
    void setCacheFeeCallback(ContinueFeeCallback callback);

    /**
     * 更新最小可支付章节Id。
     */
    void setMinFeeChapID(int bookID, int chapID);

    /**
     * 计费发生异常"需要包月"时，使用的回掉.
     */
    void setOrderListener(@NonNull LifecycleOwner lifecycleOwner, @NonNull FeeOrderCallbacks orderCallback);

    void startFee(AbsFeeIntent intent);


    /**
     * Asked before each queued background task starts, and returning false drops that task.
     */
    public interface ContinueFeeCallback {
        /**
         * 后台计费任务是否继续执行
         */
        boolean continueFee(int chapterIndex);
    }
}
