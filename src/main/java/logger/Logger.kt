package logger

// The log sink other modules reach through the provider at "/main/log/log/"
interface Logger {
    fun getDebug(): Boolean

    fun log(priority: Int, tag: String, msg: String, tr: Throwable?)
}
