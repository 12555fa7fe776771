/*
 * Thin pass-through to the DBAdapter singleton for highlight lookups: either a single highlight by
 * its key id or every highlight item of one book.
 */
package com.torbedor.component.reader.impl.note

import book.HighLightItem

import com.torbedor.component.reader.impl.dao.DBAdapter
import com.torbedor.component.reader.impl.note.highlight.BookHighLight

import java.util.ArrayList

object BridgeUtil {
    fun queryHighLightByKeyID(keyID: Long): BookHighLight? =
        DBAdapter.getInstance().queryHighLightByKeyID(keyID)

    fun queryHighLights(bookId: Long): ArrayList<HighLightItem>  =
        DBAdapter.getInstance().queryHighLights(bookId)

}
