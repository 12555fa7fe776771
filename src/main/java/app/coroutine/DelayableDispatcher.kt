package app.coroutine

import coroutines.Delay
import coroutines.ExposeHelper
import coroutines.MainDispatcher

/**
 * Sealed base for main dispatchers that also implement [Delay].
 */
public sealed class DelayableDispatcher : MainDispatcher(), Delay {

    /**
     * The immediate variant of this dispatcher.
     */
    public abstract val immediate: DelayableDispatcher

    /**
     * Resumes [continuation] after [timeMillis] milliseconds.
     */
    public abstract override fun scheduleResumeAfterDelay(timeMillis: Long, continuation: ExposeHelper)
}
