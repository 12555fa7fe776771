/*
 * Uploads stored ANR reports and starts ANR detection, once per process. enable does its work only
 * on the first call, sends reports only when automatic app-event logging is on, then starts the
 * detector. sendANRReports loads, validates and sorts report files, uploads the first five under
 * "anr_reports", and clears reports when the response confirms success. Every entry point hands
 * failures to CrashShieldHandler instead of throwing.
 */
package anr

import androidx.annotation.VisibleForTesting
import com.facebook.FacebookSdk
import com.facebook.GraphResponse
import com.facebook.internal.Utility
import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.InstrumentUtility
import com.facebook.internal.instrument.anrreport.ANRDetector
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONException

object AnrReporter {
    /**
     * The first enable call sets this, and getAndSet makes every later call return early.
     */
    private val enabled = AtomicBoolean(false)

    @JvmStatic
    private fun compareReports(lhs: InstrumentData, rhs: InstrumentData): Int {
        if (CrashShieldHandler.isObjectCrashing(this::class.java)) return 0
        return try {
            lhs.compareTo(rhs)
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this::class.java)
            0
        }
    }

    @JvmStatic
    private fun clearSentReports(validReports: List<InstrumentData>, response: GraphResponse) {
        if (CrashShieldHandler.isObjectCrashing(this::class.java)) return
        try {
            // Reports are kept unless there is no error, a JSON body exists and success is true; a
            // missing success key throws JSONException, which is ignored.
            if (response.error != null) return
            val successObj = response.jsonObject ?: return
            val success = successObj.getBoolean("success")
            if (!success) return
            for (report in validReports) {
                report.clear()
            }
        } catch (e: JSONException) {
            // ignore
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, this::class.java)
        }
    }

    @JvmStatic
    @Synchronized
    fun enable() {
        if (CrashShieldHandler.isObjectCrashing(this::class.java)) return
        try {
            if (enabled.getAndSet(true)) return
            if (FacebookSdk.getAutoLogAppEventsEnabled()) {
                sendANRReports()
            }
            // Detection starts even when reports were not sent.
            ANRDetector.start()
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, this::class.java)
        }
    }

    @VisibleForTesting
    @JvmStatic
    fun sendANRReports() {
        if (CrashShieldHandler.isObjectCrashing(this::class.java)) return
        try {
            // Nothing is read or sent while data processing is restricted.
            if (Utility.isDataProcessingRestricted) {
                return
            }

            val reportFiles = InstrumentUtility.listAnrReportFiles()
            // Sorting uses InstrumentData's compareTo, and a throwing comparison counts as equal.
            val reports = reportFiles.map { InstrumentData.Builder.load(it) }.filter { it.isValid }.sortedWith { lhs, rhs -> AnrReporter.compareReports(lhs, rhs) }
            val reportArray = JSONArray()
            // Upload at most five reports.
            for (i in 0 until min(reports.size, 5)) {
                reportArray.put(reports[i])
            }

            // Local reports are cleared only from this response callback.
            InstrumentUtility.sendReports("anr_reports", reportArray) { response ->
                clearSentReports(reports, response)
            }
        } catch (t: Throwable) {
            CrashShieldHandler.handleThrowable(t, this::class.java)
        }
    }
}
