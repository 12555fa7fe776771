/*
 * Holds a continuation's final result together with optional cancellation callbacks.
 * invokeHandlers runs whichever callbacks are set through the given TrackEventNames instance.
 */
package coroutines

/**
 * Completed result of a continuation together with its cancellation handlers.
 */
internal data class CompletedContinuation(
    @JvmField val result: Any?,
    @JvmField val cancelHandler: GoldenTagView? =  null,
    @JvmField val onCancellation: ((cause: Throwable) -> Unit)?  = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? =  null
) {

    /**
     * True exactly when a cancelCause was recorded, whatever the result is.
     */
    val cancelled: Boolean get() = cancelCause != null

    /**
     * cancelHandler runs before onCancellation. A null handler is skipped, and both handlers
     * receive the same cause.
     */
    fun invokeHandlers(ett: TrackEventNames, cause: Throwable) {
        cancelHandler
            ?.also {  handler ->
                ett.callCancelHandler(handler, cause)
            }

        onCancellation
            ?.also {  handler ->
                ett.callOnCancellation(handler, cause)
            }
    }
}
