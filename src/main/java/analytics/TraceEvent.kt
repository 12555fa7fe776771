/*
 * Base class for analytics events that send themselves through one shared reporter, the first one
 * registered.
 */
package analytics

/**
 *
 * 埋点事件基类
 *
 */
abstract class TraceEvent(@Transient val eventName: String) {
    interface Reporter {
        fun report(event: TraceEvent, realTime: Boolean)
    }

    companion object {
        internal var reporter: Reporter? = null

        // 只注册第一个上报器，后续注册忽略
        fun registerReporter(reporter: Reporter) {
            if (this.reporter != null) return
            this.reporter = reporter
        }

        fun report(event: TraceEvent, realTime: Boolean = false) = event.report(realTime)
    }

    fun report(realTime: Boolean = false) {
        // If no reporter is registered yet, the call does nothing and the event is lost.
        reporter?.report(this, realTime)
    }
}
