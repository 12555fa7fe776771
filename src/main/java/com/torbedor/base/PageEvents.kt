/*
 * Builds the tracking event names of a page or block: enter_X_page when the page shows,
 * get_X_content when content is exposed, click_X_content when it is clicked.
 */
package com.torbedor.base

fun getEnterPageEvent(name: String?) = "enter_${name}_page"

fun getGetContentEvent(name: String?) = "get_${name}_content"

fun getClickContentEvent(name: String?) = "click_${name}_content"

object PageEvents {
    @JvmStatic
    fun getEnterPageEvent(name: String?) = com.torbedor.base.getEnterPageEvent(name)

    @JvmStatic
    fun getGetContentEvent(name: String?) = com.torbedor.base.getGetContentEvent(name)

    @JvmStatic
    fun getClickContentEvent(name: String?) = com.torbedor.base.getClickContentEvent(name)
}

typealias TrackEventNames = PageEvents
