/*
 * Sends the out_reader analytics event: book_launch_type is "1" when the deep-link repository
 * knows the book, else "0". The chapter is sent one-based, so index 4 is sent as "5".
 */
package com.torbedor.readnovel.reader.ui

import com.torbedor.database.DeeplinkBookRepository
import app.sensors.SensorsManager
import reader.chapter.putIfAbsent
import org.json.JSONObject

internal class QuitBookEventTask(val bookId: Int, val chapIndex: Int) {
    fun report() {
        val hasDeepLinkIntentOpen =
            DeeplinkBookRepository.findBook(bookId.toString()) != null
        val properties = JSONObject()
        properties.putIfAbsent("book_launch_type", if (hasDeepLinkIntentOpen) "1" else "0")
        properties.putIfAbsent("book_id", bookId.toString())
        properties.putIfAbsent("cid", (chapIndex + 1).toString())
        SensorsManager.trackEvent("out_reader", properties)
    }

}
