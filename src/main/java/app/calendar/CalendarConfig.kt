/*
 * Holds one calendar event's type, text, time span and repeat value.
 */
package app.calendar

data class CalendarConfig(
    val type: String,
    val title: String,
    val description: String,
    val startTime: Long,
    val endTime: Long,
    val repeat: Int
)
