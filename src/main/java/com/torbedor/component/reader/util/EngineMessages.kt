package com.torbedor.component.reader.util

/**
 * Names of the engine's handler messages for the log; a message without a name shows its number.
 */
object EngineMessages {
    private val names = mapOf(
        90001 to "EVENT_SURFACE_READY",
        90002 to "EVENT_OPEN_START",
        90003 to "EVENT_OPEN_FAIL",
        90004 to "EVENT_OPEN_SUCCESS",
        90006 to "EVENT_FIRST_PAGE",
        90007 to "EVENT_LAST_PAGE",
        90012 to "EVENT_SHOW_MENU",
        90035 to "EVENT_DIVIDE_PAGE_END",
        90037 to "EVENT_NAVIGATION_SUCCESS"
    )

    @JvmStatic
    fun getMsgName(what: Int): String = names[what] ?: what.toString()
}
