/*
 * Reports reading time for one book as repeated read_time events, using a self-rescheduling
 * delayed message on the main looper. Each firing reports the uptime since the previous report or
 * resume, then schedules the next one. pause sends a final report and stops the loop. resume
 * resets the page counter and the baseline, then restarts the loop.
 */
package app.reading

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import analytics.TraceEvent.Companion.report
import app.config3.AppBuildInfo
import app.tech.book.ReportBookTimeErrorTechEvent
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

class ReadTimeTracker(
        val bookId: Int,
        val getTrackable: () -> Trackable?,
        private val getCid: () -> Int, var isStart: Boolean = true,
        var name: String? = null
): Handler.Callback{
    companion object{
        /**
         * Shared by every tracker: 10 s in debug builds, 30 s otherwise. Setting DELAY changes the
         * delay used for every later scheduled message.
         */
        private var readDelay: Long = if (AppBuildInfo.debug()) 10*1000L else 30*1000L

        fun now(): Long{
            // Uptime does not advance in deep sleep, so durations leave out time the device slept.
            return SystemClock.uptimeMillis()
        }

        var DELAY: Long
            get() = readDelay
            set(value) {
                readDelay = value
            }
    }

    private val handler = Handler(Looper.getMainLooper(), this)
    private val startTime = System.currentTimeMillis()
    private var lastTime = now()
    private var paused = false
    private var pageCount = 0
    var readPageStayTime = 0L

    init {
        if (isStart){
            // Message 1 is the only message this handler reacts to.
            handler.sendEmptyMessageDelayed(1, readDelay)
        }else{
            paused = true
        }
    }

    private fun report(isClose: Boolean) {
        // Without a trackable it returns before updating lastTime or rescheduling, so the loop
        // stops until resume.
        val t = getTrackable() ?: return
        val now = now()
        val duration = now - lastTime
        readPageStayTime += duration
        pageCount += 1
        val data = JSONObject()
        data.putIfAbsent("book_id", bookId.toString())
        data.putIfAbsent("start_time", startTime)
        data.putIfAbsent("end_time", System.currentTimeMillis())
        // Example: 420000 ms is sent as 300000. The uncapped value still goes to the error event
        // below.
        data.putIfAbsent("stay_time", duration.coerceAtMost(5*60*1000))
        data.putIfAbsent("cid", getCid().toString())

        t.doTrackEvent("read_time", data)
        if (duration > 300000) {
            ReportBookTimeErrorTechEvent(bookId.toString(), pageCount, duration.toInt(), isClose).report()
        }
        lastTime = now
        // loop
        handler.removeMessages(1)
        if (!paused) {
            handler.sendEmptyMessageDelayed(1, readDelay)
        }
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == 1) {
            report(false)
        }
        return true
    }

    fun pause() {
        if (paused) return
        paused = true
        report(true)
    }

    fun resume() {
        if (paused) {
            paused = false
        }
        // pageCount counts reports since the last resume and is sent with the error event.
        pageCount = 0
        lastTime = now()
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, readDelay)
    }
}
