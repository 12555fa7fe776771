/*
 * Runs chapter fee tasks one at a time on a dedicated HandlerThread, and a foreground task takes
 * priority over queued background ones. Public calls such as startFee, cancelFee and order results
 * only post messages to FeeHandler, so the task state (frontIntent, pendingIntents, feeRunning) is
 * touched on that one thread, in message order. A task goes from feeService.getFee to
 * feeProtocol.doProcess. Each outcome goes through dispatchResult, which notifies the intent's
 * listener and the message dispatcher, then, on a finished result, posts a step that clears the
 * task and, when no started task is left, starts the next pending one. Per-book auto-order flags
 * and minimum fee chapter IDs are cached in maps on the manager.
 */
package com.torbedor.readFunc.fee.manager;

import feecore.BadgeHandler;
import feecore.ChannelViewModel;
import feecore.ItemBinderAdapter;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.util.SparseIntArray;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.torbedor.iReader.read.Book.BookItem;
import provider.BookItemProvider2;
import feemessage.MessageDispatcher;
import feeprovider.FeeProviders;

import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 管理章节付费功能，需要保证单个feeManager实例.
 * 保证任务有序先后执行,前台章节的优先
 */
public class FeeManager implements FeeService {
    /**
     * Created lazily, and the constructor starts the task thread, so one instance means one worker
     * thread.
     */
    private static volatile FeeManager instance;
    private final Object lock = new Object();
    /**
     * Holds one Boolean per book ID once it has been read from or written through the book
     * provider. An absent key means not yet known and sends isAutoOrder to the database.
     */
    private ArrayMap autoOrderCache = new ArrayMap<>();//key:bookID; 用来记住是否设置了自动订阅，防止频繁的访问数据库 boolean
    /**
     * Resolved through the Router on first use in isAutoOrder or setAutoOrder. If the lookup
     * yields no BookItemProvider2 it stays null, and auto-order state then lives only in
     * autoOrderCache.
     */
    private BookItemProvider2 bookProvider;
    private ItemBinderAdapter messageDispatcher = new MessageDispatcher();
    private FeeTaskThread feeTaskThread = new FeeTaskThread();
    /**
     * Maps a book ID to the smallest chapter ID recorded as failing the fee protocol. A book with
     * no entry reads as 0.
     */
    private SparseIntArray minFeeChapIds = new SparseIntArray();
    /**
     * Checked in startNextFee to decide whether queued background tasks still run. When null,
     * every queued task is allowed.
     */
    private ContinueFeeCallback cacheFeeCallback;

    /**
     * Starting the thread here also creates its FeeHandler, so the handler exists before any
     * public method posts to it.
     */
    private FeeManager() {
        feeTaskThread.start();
    }

    public static FeeManager getInstance() {
        if (instance == null) {
            synchronized (FeeManager.class) {
                if (instance == null) {
                    instance = new FeeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Sends an order failure to the worker thread as a cancel that carries the given reason.
     */
    private void cancelFeeTask2(String intentKey, AbsFeeResult.FailReason reason) {
        feeTaskThread.cancelFeeTask(intentKey, reason);
    }


    /**
     * Called from the worker thread. The intent's own listener is told first, then the result is
     * broadcast to observers registered through addObserver.
     */
    private void notifyFeeResult(AbsFeeResult result, AbsFeeIntent intent) {
        FeeResultListener listener = intent.resultListener;
        if (listener != null) {
            listener.onFeeResult(result, intent);
        }
        messageDispatcher.postMsg(result, intent, false);
    }

    /**
     * Tags the result with the task key so that onOrderResult on the worker thread can match it
     * against the current front task.
     */
    private void dispatchOrderSuccess(String intentKey, AbsFeeResult result) {
        result.setFeeIntentKey(intentKey);
        feeTaskThread.successOrderFee(result);
    }

    @Override
    public void addObserver(@NonNull LifecycleOwner owner, @NonNull FeeObserver observer, boolean notifyWhenResume) {
        messageDispatcher.addObserve(owner, observer, notifyWhenResume);
    }


    @Override
    public void cancelFee(@NonNull String intentKey) {
        // Posts a cancel with no reason, which onFeeCancel then reports as FEE_CANCEL.
        feeTaskThread.cancelFeeTask(intentKey);
    }


    /**
     * 最小可付费章节ID，目录中可能存在缺失章节，这些缺失章节不存在，不是不可付费
     */
    @Override
    public int getMinFeeChapID(int bookID) {
        // A book that was never recorded yields 0.
        synchronized (lock) {
            return minFeeChapIds.indexOfKey(bookID) >= 0 ? minFeeChapIds.get(bookID) : 0;
        }
    }


    @Override
    public boolean isAutoOrder(int bookID) {
        boolean result;
        // A cached answer wins, so a value set through setAutoOrder comes back without a database
        // query.
        if (autoOrderCache.containsKey(bookID)) {
            result = Boolean.TRUE.equals(autoOrderCache.get(bookID));
            return result;
        }
        result = false;
        if (bookProvider == null) {
            // 依赖注入获取BookProvider实现
            Object obj = Router.getInstance().getProvider("/reader/BookItemProviderImpl");
            if (obj instanceof BookItemProvider2) {
                bookProvider = (BookItemProvider2) obj;
            }
        }
        if (bookProvider != null) {
            //数据库中查询
            BookItem book = bookProvider.queryBookByBookId(bookID);
            // Only a book that was found is cached. For a missing book the method returns false
            // and queries again on the next call.
            if (book != null) {
                // Auto order counts as on only when mAutoOrder is exactly 1.
                result = book.mAutoOrder == 1;
                autoOrderCache.put(bookID, result);
            }
        }
        return result;
    }


    @Override
    public void removeObserver(@NonNull FeeObserver observer) {
        messageDispatcher.removeObserver(observer);
    }


    @Override
    public void setAutoOrder(int bookID, boolean auto) {
        // Skips the write when the cached value already matches. For example, calling
        // setAutoOrder(5, true) twice updates the database once.
        if (autoOrderCache.containsKey(bookID) && auto == Boolean.TRUE.equals(autoOrderCache.get(bookID))) {
            return;
        }
        // The cache is updated before the provider lookup, so the new value holds in memory even
        // when the provider or the book can't be found.
        autoOrderCache.put(bookID, auto);
        if (bookProvider == null) {
            // 依赖注入获取BookProvider实现
            Object obj = Router.getInstance().getProvider("/reader/BookItemProviderImpl");
            if (obj instanceof BookItemProvider2) {
                bookProvider = (BookItemProvider2) obj;
            }
        }
        if (bookProvider != null) {
            //数据库中查询
            BookItem book = bookProvider.queryBookByBookId(bookID);
            if (book != null) {
                book.mAutoOrder = auto ? 1 : 0;
                bookProvider.updateBook(book);
            }
        }
    }


    @Override
    public void setCacheFeeCallback(ContinueFeeCallback callback) {
        this.cacheFeeCallback = callback;
    }

    /**
     * 最小可付费章节ID，目录中可能存在缺失章节，这些缺失章节不存在，不是不可付费
     */
    @Override
    public void setMinFeeChapID(int bookID, int chapID) {
        synchronized (lock) {
            int minChapID = getMinFeeChapID(bookID);
            // minChapID == 0 表示尚未记录
            if (minChapID == 0 || chapID < minChapID) {
                minFeeChapIds.put(bookID, chapID);
            }
        }
    }

    /**
     * 主线程中调用，如果不是主线程，需要手动切换.
     */
    @MainThread
    @Override
    public void setOrderListener(@NonNull LifecycleOwner lifecycleOwner, @NonNull FeeOrderCallbacks orderListener) {

        synchronized (lock) {
        }
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                    synchronized (lock) {
                    }
                }
            }
        });
    }



    /**
     * 添加进来的任务并不总是立即运行，可以被取消
     */
    @Override
    public void startFee(@NonNull AbsFeeIntent intent) {
        // Only posts WHAT_ADD_FEE. Whether the task runs now, waits or is dropped is decided by
        // onFeeAdd on the worker thread.
        feeTaskThread.addAndStartFee(intent);
    }


    /**
     * 运行在独立的线程中，专门处理计费逻辑
     */
    class FeeTaskThread extends HandlerThread {
        /**
         * Assigned in start(), so the posting methods need the thread to have been started first.
         */
        FeeHandler handler;

        FeeTaskThread() {
            super("FeeTaskManager");
        }

        public void addAndStartFee(AbsFeeIntent intent) {
            Message msg = handler.obtainMessage(FeeHandler.WHAT_ADD_FEE, intent);
            handler.sendMessage(msg);
        }


        public void cancelFeeTask(String intentKey) {
            cancelFeeTask(intentKey, null);
        }

        @Override
        public synchronized void start() {
            // super.start() must come first because getLooper() blocks until the new thread has
            // prepared its looper, and the handler is bound to that looper.
            super.start();
            handler = new FeeHandler(getLooper());
        }

        public void successOrderFee(AbsFeeResult result) {
            Message msg = handler.obtainMessage(FeeHandler.WHAT_SUCCESS_ORDER, result);
            handler.sendMessage(msg);
        }

        public void cancelFeeTask(String intentKey, AbsFeeResult.FailReason reason) {
            Message msg = handler.obtainMessage(FeeHandler.WHAT_CANCEL_FEE, intentKey);
            // The reason travels as its ordinal in arg1, with -1 for none, and handleMessage maps
            // it back through FailReason.values().
            msg.arg1 = (reason == null ? -1 : reason.ordinal());
            handler.sendMessage(msg);
        }
    }

    /**
     * 运行在子线程中
     */
    class FeeHandler extends Handler {
        /**
         * 第一步：添加计费任务
         */
        static final int WHAT_ADD_FEE = 0;
        /**
         * 执行当前任务、下一个任务  直接start
         */
        static final int WHAT_START_FEE = 1;
        /**
         * 取消当前任务、队列中任务
         */
        static final int WHAT_CANCEL_FEE = 2;
        /**
         * 包月结果处理
         */
        static final int WHAT_SUCCESS_ORDER = 3;

        /**
         * The task currently in the foreground. There is at most one, and a new front task cancels
         * and replaces it.
         */
        private AbsFeeIntent frontIntent;
        /**
         * Maps each queued key to its intent in insertion order, and startNextFee follows that
         * order to pick the next task.
         */
        private LinkedHashMap pendingIntents = new LinkedHashMap<>();
        /**
         * Set in startFeeTask and cleared by the cleanup that dispatchResult posts. While it is
         * true, a newly added background task is queued instead of started.
         */
        private boolean feeRunning;
        /**
         * The tasks that have been started and not yet cleaned up.
         */
        private final HashSet<AbsFeeIntent> runningIntents = new HashSet<>();
        private BadgeHandler feeService = FeeProviders.getFeeServiceApiProvider();
        private ChannelViewModel feeProtocol = FeeProviders.getFeeProtocolProvider();

        FeeHandler(Looper looper) {
            super(looper);
        }

        /**
         * 取消当前任务,并中止当前运行的
         */
        private void cancelIntent(AbsFeeIntent intent, AbsFeeResult.FailReason reason) {
            // Stops the task in the fee service, then reports a FAIL result through
            // dispatchResult, which also schedules removal of the task and, once no started task
            // is left running, the start of the next one.
            feeService.cancelFee(intent);
            // A null reason, as sent by cancelFee, is reported as FEE_CANCEL.
            if (reason == null) {
                reason = AbsFeeResult.FailReason.FEE_CANCEL;
            }
            AbsFeeResult result = FeeProviders.createFeeResult(AbsFeeResult.FeeStatus.FAIL);
            result.setFailReason(reason);
            dispatchResult(result, intent);
        }

        private void onFeeAdd(AbsFeeIntent intent) {
            boolean inBack = pendingIntents.containsKey(intent.getKey());
            boolean inFront = frontIntent != null && frontIntent.getKey().equals(intent.getKey());
            boolean busyFront = frontIntent != null;
            boolean isFront = intent.frontFee;
            // A key already running in front is ignored. A queued key is ignored unless it arrives
            // again as front. A front request becomes the new front task. Anything else joins the
            // queue.
            boolean doNothing = inFront || (inBack && !isFront);
            boolean newFront = isFront && !inFront;
            LOG.I("FeeManager", "onFeeAdd chapId:" + intent.chapId + ",inFront:" + inFront
                    + ",inBack:" + inBack + ",isFront:" + isFront);
            if (doNothing) {
                LOG.W("FeeManager", "onFeeAdd doNothing, chapId:" + intent.chapId + ",inFront:" + inFront);
            } else if (newFront) {
                if (busyFront) {//前面有个前台章节任务在忙  新的前台任务到来  取消旧的前台任务
                    LOG.W("FeeManager", "onFeeAdd cancelBusyFront prev:" + frontIntent.chapId + ",curt:" + intent.chapId);
                    // The old front task is cancelled before it is replaced, so its listener
                    // receives a FEE_CANCEL failure.
                    cancelIntent(frontIntent, null);
                }
                frontIntent = intent;
                // Starts at once even while a background task runs, so a foreground chapter does
                // not wait for the queue.
                startFeeTask(intent);
            } else {
                // Reached only for a background task whose key is neither queued nor in front.
                pendingIntents.put(intent.getKey(), intent);
                // Starts right away only when the worker is idle. The task stays in pendingIntents
                // while it runs and is removed by the cleanup after it finishes.
                if (!busyFront && !feeRunning) {
                    startFeeTask(intent);
                }
            }
        }

        private void onFeeCancel(String key, AbsFeeResult.FailReason reason) {
            // Cancels whichever of the front task or a queued task has this key. An unknown key is
            // ignored.
            boolean isFrontIntent = frontIntent != null && frontIntent.getKey().equals(key);
            boolean isPendingIntent = pendingIntents.containsKey(key);
            AbsFeeIntent cancelIntent = null;
            if (isFrontIntent) {
                cancelIntent = frontIntent;
            } else if (isPendingIntent) {
                cancelIntent = (AbsFeeIntent) pendingIntents.get(key);
            }
            if (cancelIntent != null) {
                cancelIntent(cancelIntent, reason);
                // Removing the key at once means messages handled before the posted cleanup no
                // longer see it as front or queued.
                removeIntent(key);
            }
        }
        /**
         * 移除该任务
         */
        private void removeIntent(String intentKey) {
            if (frontIntent != null && frontIntent.getKey().equals(intentKey)) {
                frontIntent = null;
            }
            pendingIntents.remove(intentKey);
        }

        /**
         * notify
         */
        private void dispatchResult(AbsFeeResult result, AbsFeeIntent intent) {
            notifyFeeResult(result, intent);
            // Only a success or a failure ends the task; any other status just notifies.
            boolean isFinish = result.isSuccess() || result.isFailed();
            if (isFinish) {
                // The cleanup is posted so it runs after the current message. It then drops the
                // task and, once a started task ends with no other task running, clears feeRunning
                // and picks the next queued task.
                post(new Runnable() {
                    @Override
                    public void run() {
                        boolean wasRunning = runningIntents.remove(intent);
                        feeRunning = !runningIntents.isEmpty();
                        removeIntent(intent.getKey());
                        if (wasRunning && !feeRunning) {
                            startNextFee();
                        }
                    }
                });
            }
        }

        /**
         * feeService计费结果回调
         */
        private final BadgeHandler.ServiceCallback serviceCallback = new BadgeHandler.ServiceCallback() {
            @Override
            public void onSuccess(Object result, AbsFeeIntent intent) {
                // A service success is not final. The raw result goes to the protocol, which
                // reports back through protocolCallback.
                feeProtocol.doProcess(result, intent, protocolCallback);
            }

            @Override
            public void onFail(AbsFeeResult result, AbsFeeIntent intent) {
                // A service failure ends the task directly, without involving the protocol.
                dispatchResult(result, intent);
                LOG.E("FeeManager", "FeeServiceAPI fail:" + result.getFailText());
            }
        };
        /**
         * protocol处理结果回调
         */
        private final ChannelViewModel.ProtocolCallback protocolCallback = new ChannelViewModel.ProtocolCallback() {
            @Override
            public void onFeeSuccess(AbsFeeResult result, AbsFeeIntent intent) {
                showFrontProgress(intent);
                dispatchResult(result, intent);
            }

            @Override
            public void onFeeFail(AbsFeeResult result, AbsFeeIntent intent) {
                showFrontProgress(intent);
                dispatchResult(result, intent);
                // Runs after dispatch, so a chapter that fails the protocol can lower its book's
                // minimum fee chapter.
                recordMinChapId(result, intent);
                LOG.E("FeeManager", "FeeProtocol fail:" + result.getFailText());
            }

            @Override
            public void onShowOrder(AbsFeeResult result, AbsFeeIntent intent) {
                showFrontProgress(intent);
                //检查是否有对包月进行回调
                synchronized (lock) {
                }
                LOG.E("FeeManager", "Fee fail: front fee need show order but no orderListener");
                // A show-order outcome is always turned into a FAIL with FEE_NEED_FRONT, so the
                // task ends and the next one can start.
                result.setFeeStatus(AbsFeeResult.FeeStatus.FAIL);
                result.setFailReason(AbsFeeResult.FailReason.FEE_NEED_FRONT);
                dispatchResult(result, intent);
            }

            private void recordMinChapId(AbsFeeResult feeResult, AbsFeeIntent intent) {
                if (feeResult == null) {
                    return;
                }
                boolean isNormalChap = intent.getFeeType() == AbsFeeIntent.FeeType.CHAP;
                boolean isFetchError = AbsFeeResult.FailReason.FEE_API_FETCH_ERR.equals(feeResult.getFailReason());
                // Only plain CHAP tasks whose failure is not FEE_API_FETCH_ERR are recorded. For
                // example, a CHAP task failing at chapter 12 for another reason records 12 unless
                // a lower chapter is already stored.
                if (isNormalChap && !isFetchError) {
                    setMinFeeChapID(intent.getBookId(), intent.getChapId());
                }
            }
        };
        private void showFrontProgressDialog(AbsFeeIntent intent) {
            if (intent.isFrontFee()) {
                intent.isShowProgressDialog();
            }
        }
        private final FeeOrderCallbacks.OrderBackCallback orderCallback = new FeeOrderCallbacks.OrderBackCallback() {
            @Override
            public void onOrderBack(AbsFeeResult result) {
                if (result == null) {
                    return;
                }
                // The key set by dispatchOrderSuccess ties an order result to its task, and a
                // result without a key is dropped.
                String intentKey = result.getFeeIntentKey();
                if (intentKey == null) {
                    return;
                }
                if (result.isSuccess()) {
                    dispatchSuccess(intentKey, result);
                } else {
                    cancelOnFail(intentKey, result.getFailReason());
                }
            }

            private void dispatchSuccess(String intentKey, AbsFeeResult result) {
                dispatchOrderSuccess(intentKey, result);
            }

            private void cancelOnFail(String intentKey, AbsFeeResult.FailReason reason) {
                // A failure without a reason is cancelled as FEE_ORDER_FAIL.
                cancelFeeTask2(intentKey, reason == null ? AbsFeeResult.FailReason.FEE_ORDER_FAIL : reason);
                LOG.E("FeeManager", "FeeOrder fail:" + reason);
            }
        };
        private void showFrontProgress(AbsFeeIntent intent) {
            if (intent.isFrontFee()) {
                intent.isShowProgressDialog();
            }
        }

        private void onOrderResult(AbsFeeResult result) {
            String intentKey = result.getFeeIntentKey();
            if (intentKey == null) {
                return;
            }
            // Dispatches only when the order belongs to the current front task. A result for a
            // queued or finished task is dropped.
            if (frontIntent != null && frontIntent.getKey().equals(intentKey)) {
                // The order result is dispatched as it is, so it ends the front task when it is a
                // success or a failure.
                dispatchResult(result, frontIntent);
            }
        }

        /**
         * 计费任务开始执行
         */
        private void startFeeTask(AbsFeeIntent intent) {
            showFrontProgressDialog(intent);
            // Marked as running before the service call, so a background add that arrives
            // meanwhile is queued instead of started.
            feeRunning = true;
            runningIntents.add(intent);
            LOG.I("FeeManager", "start Fee:" + intent.chapId);
            // The outcome comes back through serviceCallback.
            feeService.getFee(intent, serviceCallback);
        }

        /**
         * 运行下一个计费任务(必须先removeIntent)
         */
        private void startNextFee() {
            // Walks the queue in insertion order. Background tasks that the cache callback rejects
            // are removed, and the first accepted task is started through a WHAT_START_FEE
            // message.
            Iterator it = pendingIntents.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                AbsFeeIntent intent = (AbsFeeIntent) entry.getValue();
                if (intent == null) continue;
                // A non-background task is always accepted, and so is any task when no cache
                // callback is set.
                if (intent.background && cacheFeeCallback != null && !cacheFeeCallback.continueFee(intent.chapId)) {
                    LOG.W("FeeManager", "Fee background ignore:" + intent.chapId);
                    it.remove();
                } else {
                    LOG.I("FeeManager", "start nextFee:" + intent.chapId);
                    // Because the message is appended to the queue, messages already waiting, such
                    // as a new front add, are handled first.
                    sendMessage(obtainMessage(WHAT_START_FEE, intent));
                    break;
                }
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_ADD_FEE:
                    onFeeAdd((AbsFeeIntent) msg.obj);
                    break;
                case WHAT_START_FEE:
                    startFeeTask((AbsFeeIntent) msg.obj);
                    break;
                case WHAT_CANCEL_FEE:
                    // An arg1 of -1 means no reason; any other value is the ordinal set in
                    // cancelFeeTask.
                    AbsFeeResult.FailReason reason = msg.arg1 == -1 ? null : AbsFeeResult.FailReason.values()[msg.arg1];
                    onFeeCancel((String) msg.obj, reason);
                    break;
                case WHAT_SUCCESS_ORDER:
                    onOrderResult((AbsFeeResult) msg.obj);
                    break;
            }
        }
    }
}
