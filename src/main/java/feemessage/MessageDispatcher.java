package feemessage;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torbedor.readFunc.fee.manager.AbsFeeIntent;
import com.torbedor.readFunc.fee.manager.AbsFeeResult;
import com.torbedor.readFunc.msg.MessageObserver;

import feecore.ItemBinderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 计费结果分发：观察者随生命周期移除；notifyWhenResume的观察者在页面不可见时收到的消息延后到onResume.
 * A sticky message is kept and handed to observers added later.
 */
public class MessageDispatcher implements ItemBinderAdapter {
    private final List<Entry> entries = new ArrayList<>();
    private Object[] stickyMsg;

    @Override
    public void addObserve(LifecycleOwner owner, MessageObserver observer, boolean notifyWhenResume) {
        Entry entry = new Entry(owner, observer, notifyWhenResume);
        Object[] sticky;
        synchronized (entries) {
            entries.add(entry);
            sticky = stickyMsg;
        }
        owner.getLifecycle().addObserver(entry);
        if (sticky != null) {
            entry.deliver(sticky);
        }
    }

    @Override
    public void removeObserver(MessageObserver observer) {
        List<Entry> removed = new ArrayList<>();
        synchronized (entries) {
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (entries.get(i).observer == observer) {
                    removed.add(entries.remove(i));
                }
            }
        }
        for (Entry entry : removed) {
            synchronized (entry.held) {
                entry.held.clear();
            }
            entry.owner.getLifecycle().removeObserver(entry);
        }
    }

    @Override
    public void postMsg(AbsFeeResult result, AbsFeeIntent intent, boolean sticky) {
        Object[] msg = {intent, intent.getKey(), result};
        List<Entry> targets;
        synchronized (entries) {
            if (sticky) {
                stickyMsg = msg;
            }
            targets = new ArrayList<>(entries);
        }
        for (Entry entry : targets) {
            entry.deliver(msg);
        }
    }

    private class Entry implements LifecycleEventObserver {
        final LifecycleOwner owner;
        final MessageObserver observer;
        final boolean notifyWhenResume;
        private final List<Object[]> held = new ArrayList<>();

        Entry(LifecycleOwner owner, MessageObserver observer, boolean notifyWhenResume) {
            this.owner = owner;
            this.observer = observer;
            this.notifyWhenResume = notifyWhenResume;
        }

        void deliver(Object[] msg) {
            if (notifyWhenResume && !owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                synchronized (held) {
                    held.add(msg);
                }
                return;
            }
            observer.update(msg[0], (String) msg[1], msg[2]);
        }

        @Override
        public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                removeObserver(observer);
            } else if (event == Lifecycle.Event.ON_RESUME) {
                List<Object[]> pending;
                synchronized (held) {
                    pending = new ArrayList<>(held);
                    held.clear();
                }
                for (Object[] msg : pending) {
                    observer.update(msg[0], (String) msg[1], msg[2]);
                }
            }
        }
    }
}
