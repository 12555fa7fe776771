package app.store2;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时工具类
 */
public abstract class TickCountDown {
    /**
     * Total length and tick spacing, both in milliseconds.
     */
    public final long mMillisInFuture;
    public final long mIntervalMillis;
    /**
     * End time on the elapsedRealtime clock. Changes to the wall clock do not shift it.
     */
    public long mStopTime;

    public static final int MSG_TICK = 1; // 消息 id

    //取消标记，为 true 时 handleMessage() 里面不再处理
    public boolean mCancelled = false;


    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param intervalMillis    The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public TickCountDown(long millisInFuture, long intervalMillis) {
        mMillisInFuture = millisInFuture;
        mIntervalMillis = intervalMillis;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        mHandler.removeMessages(MSG_TICK);
    }

    /**
     * Start the countdown.
     */
    public synchronized final TickCountDown start() {
        // The flag is reset so a cancelled instance can be started again. A length of zero or less
        // calls onFinish synchronously and posts no message.
        mCancelled = false;
        if (mMillisInFuture <= 0) {
            onFinish();
            return this;
        }
        mStopTime = SystemClock.elapsedRealtime() + mMillisInFuture;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_TICK));
        return this;
    }


    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    /**
     * The no-argument Handler binds to the looper of the thread that creates the instance, so
     * construct it on a thread that has a looper. Callbacks run there.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (TickCountDown.this) {
                // A message that was already being handled when cancel() ran ends here.
                if (mCancelled) {
                    return;
                }

                final long millisLeft = mStopTime - SystemClock.elapsedRealtime();

                // When less than one interval is left, the last step just waits without calling
                // onTick, so onFinish follows the final tick.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < mIntervalMillis) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    // Example: with a 1000 ms interval and an onTick that takes 1300 ms, delay is
                    // 1000 - 1300 = -300. The loop then gives 700, so ticks stay on the interval
                    // grid.
                    long lastMessageTime = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long delay = lastMessageTime + mIntervalMillis - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than mIntervalMillis to
                    // complete, skip to next interval
                    while (delay < 0) delay += mIntervalMillis;

                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };


}
