package calendar

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events
import android.provider.CalendarContract.Reminders
import app.calendar.CalendarConfig
import java.util.TimeZone

// Reminder events in a local calendar of the app's own account ("sign", as IWebProvider.getCalendarsInfo tells pages)
object CalendarUtils {
    private const val ACCOUNT = "sign"

    /**
     * 0 when the event and its reminder were written, -1 otherwise. repeat > 1 repeats it daily.
     */
    fun addCalendarEvent(context: Context, config: CalendarConfig): Int = runCatching {
        val calendarId = calendarId(context) ?: return -1
        val values = ContentValues().apply {
            put(Events.CALENDAR_ID, calendarId)
            put(Events.TITLE, config.title)
            put(Events.DESCRIPTION, config.description)
            put(Events.DTSTART, config.startTime)
            if (config.repeat > 1) {
                put(Events.DURATION, "PT${(config.endTime - config.startTime) / 1000}S")
                put(Events.RRULE, "FREQ=DAILY;COUNT=${config.repeat}")
            } else {
                put(Events.DTEND, config.endTime)
            }
            put(Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            put(Events.HAS_ALARM, 1)
        }
        val event = context.contentResolver.insert(Events.CONTENT_URI, values) ?: return -1
        context.contentResolver.insert(Reminders.CONTENT_URI, ContentValues().apply {
            put(Reminders.EVENT_ID, ContentUris.parseId(event))
            put(Reminders.MINUTES, 0)
            put(Reminders.METHOD, Reminders.METHOD_ALERT)
        }) ?: return -1
        0
    }.getOrDefault(-1)

    fun deletedCalendarEventList(context: Context, title: String) {
        runCatching {
            context.contentResolver.delete(Events.CONTENT_URI, "${Events.TITLE} = ?", arrayOf(title))
        }
    }

    private fun calendarId(context: Context): Long? {
        context.contentResolver.query(
            Calendars.CONTENT_URI, arrayOf(Calendars._ID), "${Calendars.ACCOUNT_NAME} = ?", arrayOf(ACCOUNT), null
        )?.use { if (it.moveToFirst()) return it.getLong(0) }
        val uri = Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(android.provider.CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, ACCOUNT)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, android.provider.CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        val values = ContentValues().apply {
            put(Calendars.NAME, ACCOUNT)
            put(Calendars.ACCOUNT_NAME, ACCOUNT)
            put(Calendars.ACCOUNT_TYPE, android.provider.CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(Calendars.CALENDAR_DISPLAY_NAME, ACCOUNT)
            put(Calendars.VISIBLE, 1)
            put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_OWNER)
            put(Calendars.OWNER_ACCOUNT, ACCOUNT)
            put(Calendars.SYNC_EVENTS, 1)
        }
        return context.contentResolver.insert(uri, values)?.let { ContentUris.parseId(it) }
    }
}
