/*
 * Wraps a failure cause with a handled flag that can change from unset to set at most once. It
 * uses an atomic field updater on a volatile int, so concurrent callers agree on which one marked
 * it.
 */
package coroutines

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

internal open class FailedResult(
    @JvmField val cause: Throwable,
    isHandled: Boolean = false
) {
    /**
     * This is an int rather than a Boolean because the field updater only works on volatile int
     * fields.
     */
    @Volatile
    private var _handled = if (isHandled) 1 else 0

    val handled: Boolean get() = handledUpdater[this] != 0

    /**
     * Marks this result as handled.
     *
     * @return `true` if it was not handled before, `false` otherwise.
     */
    fun makeHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String = "${ObjectFormats.getClassSimpleName(this)}[$cause]"

    companion object {
        /**
         * The string must match the field name _handled exactly. Renaming the property breaks this
         * at runtime.
         */
        private val handledUpdater =
            AtomicIntegerFieldUpdater.newUpdater(FailedResult::class.java, "_handled")
    }
}
