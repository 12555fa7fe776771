package app.payment

import java.util.Calendar
import java.util.Date
import util.DateFormatHelper

object DateUtils {

/**
 * Returns the epoch millis of the next local midnight; called at 15:40 on a given day, it gives
 * 00:00:00.000 on the following day.
 */
fun getNextDay(): Long {
    val c = Calendar.getInstance()
    c[Calendar.HOUR_OF_DAY] = 0
    c[Calendar.MINUTE] = 0
    c[Calendar.SECOND] = 0
    c[Calendar.MILLISECOND] = 0
    c.add(Calendar.DAY_OF_MONTH, +1)
    return c.timeInMillis
}
/**
 * Returns the epoch millis of today's local midnight.
 */
fun getToday(): Long {
    val c = Calendar.getInstance()
    c[Calendar.HOUR_OF_DAY] = 0
    c[Calendar.MINUTE] = 0
    c[Calendar.SECOND] = 0
    c[Calendar.MILLISECOND] = 0
    c.add(Calendar.DAY_OF_MONTH, 0)
    return c.timeInMillis
}
/**
 * Takes seconds, not millis: the value is multiplied by 1000 before formatting, so 86400 becomes
 * 86,400,000 ms.
 */
fun getYearMonth(date: Long): String {
    return DateFormatHelper.getCustomPatternDateFormat("yyyy-MM").format(Date(date * 1000))
}
fun getYearMonthDay(date: Long): String {
    return DateFormatHelper.getDateFormat().format(Date(date * 1000))
}
}
