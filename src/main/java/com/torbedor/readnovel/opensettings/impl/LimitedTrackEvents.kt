/*
 * Decides whether technical tracking events get reported, using a per-event switch map. The map is
 * filled from a config string whose characters line up, by position, with a fixed ordered list of
 * event names. updateLimitTrackEventSwitch rewrites the map, and isReportTrackEvent reads it,
 * treating every unknown name as reportable. The map is a ConcurrentHashMap, so lookups may run
 * while an update writes.
 */
package com.torbedor.readnovel.opensettings.impl

import id.MathUtils
import log.Logger
import java.util.concurrent.ConcurrentHashMap

object LimitedTrackEvents {

    /**
     * Order matters: character i of the config string switches eventNames[i]. Reordering this list
     * changes which event each character controls.
     */
    private val eventNames: List<String> = mutableListOf(
        "task_rd_tech_open_book_trace",
        "task_rd_tech_get_book_catalog",
        "task_rd_tech_get_book_resource",
        "task_rd_tech_task_ad_max_init",
        "task_rd_tech_task_ad_max_start_load",
        "task_rd_tech_task_ad_max_loaded",
        "task_rd_tech_task_ad_max_load_failure",
        "task_rd_tech_task_ad_max_will_show",
        "task_rd_tech_task_ad_max_show",
        "task_rd_tech_task_ad_max_show_success",
        "task_rd_tech_task_ad_max_show_failure",
        "task_rd_tech_task_ad_max_click",
        "task_rd_tech_task_ad_max_hide",
        "task_rd_tech_task_ad_max_reward_user"
    )

    private val eventSwitches = ConcurrentHashMap<String, Boolean>()

    fun isReportTrackEvent(eventName: String): Boolean {
        return runCatching {
            // Names absent from the map are reported, including names not in eventNames. A failure
            // also falls back to true.
            eventSwitches[eventName] ?: true
        }.getOrElse {
            Logger.e("tech_log_switch", it.toString())
            true
        }
    }

    fun updateLimitTrackEventSwitch(config: String?) {
        runCatching {
            when {
                config == null || config.isEmpty() -> {
                    eventSwitches.clear()
                    // runCatching is inline, so this return leaves the whole function and the
                    // onSuccess log below is skipped.
                    return
                }
                else -> {
                    val config = config.toList()
                    // The loop covers the config length capped at the number of event names.
                    val size = MathUtils.coerceAtMost(config.size, eventNames.size)
                    if (size <= 0) {
                        eventSwitches.clear()
                        return
                    }

                    Logger.e("tech_log_switch", "$config")
                    // each character switches the event at the same position; "1" turns reporting off
                    repeat(size) {
                        val cf = config[it]
                        // Any character other than '1', such as '0' or 'x', keeps reporting on.
                        eventSwitches[eventNames[it]] = cf.toString() != "1"
                    }
                }
            }
        }.onSuccess {
            Logger.e("tech_log_switch", eventSwitches.toString())
        }.onFailure {
            // A failure mid-loop leaves the switches already written in place.
            Logger.e("tech_log_switch", eventSwitches.toString())
        }
    }

}
