package calendar

import java.util.Calendar

object TimeUtils {
    /**
     * The time, in milliseconds, of hour:00 on the day `dayOffset` days from today.
     */
    fun getFixedDaySomeHour(dayOffset: Int, hour: Int): Long = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_YEAR, dayOffset)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
