/*
 * Logging facade whose logger ignores assignment and always reads null, so d and e only read it.
 */
package app.logging

object LogHelper {

    interface Logger

    // 没有可用的日志实现，logger 始终为 null
    var logger: Logger?
        get() = null
        set(value) {}

    fun d(message: () -> String?) {
        logger
    }

    fun d(throwable: Throwable, message: () -> String?) {
        logger
    }

    fun e(message: () -> String?) {
        logger
    }

}
