package feecore;

import androidx.lifecycle.LifecycleOwner;

import com.torbedor.readFunc.fee.manager.AbsFeeIntent;
import com.torbedor.readFunc.fee.manager.AbsFeeResult;
import com.torbedor.readFunc.msg.MessageObserver;

/**
 * 计费结果分发给观察者.
 */
public interface ItemBinderAdapter {
    void addObserve(LifecycleOwner owner, MessageObserver observer, boolean notifyWhenResume);

    void removeObserver(MessageObserver observer);

    void postMsg(AbsFeeResult result, AbsFeeIntent intent, boolean sticky);
}
