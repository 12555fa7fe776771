package provider

import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.iReader.read.Book.BookItem

/**
 * Loads an online book's chapter list, from the local copy first and then from the server.
 */
interface ChapListProvider {

    interface Callback {
        fun onGetChapListSuccess(fromUI: Boolean, remote: Boolean)

        fun onGetChapListFailed(fromUI: Boolean, throwable: Throwable)
    }

    interface Callback2 : Callback {
        fun onChapListVersionChange(oldVersion: Int, newVersion: Int) {}

        fun onContentVersionChange(oldVersion: Int, newVersion: Int) {}

        /** status 1 means the book is finished (no more chapters to come). */
        fun onGetChapStatusSuccess(status: Int) {}
    }

    fun init(book: BookItem, callback: Callback2?): ArrayList<ChapterItem>?

    fun getChapListPvs(): Int

    fun getChapterList(fromUI: Boolean, coreChapterCount: Int, isUICore: Boolean): ArrayList<ChapterItem>?

    fun getLocalChapListVersion(): Int

    fun getServerChapListVersion(): Int

    fun isComplete(): Boolean
}
