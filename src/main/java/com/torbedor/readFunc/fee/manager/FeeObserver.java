package com.torbedor.readFunc.fee.manager;

import com.torbedor.readFunc.msg.MessageObserver;

/**
 * 计费状态更新观察接口.
 */
public interface FeeObserver extends MessageObserver{

    /**
     * 通知观察者状态更新
     *
     * @param result 计费状态对象,类型依赖计费API
     */
    @Override
    void update(Object sender, String key, Object result);
}
