/*
 * Connects the app's highlight data to the reader engine for the one book passed to init. init
 * must run first because bookItem is lateinit. getNote creates a ParagraphGroup for the book on
 * its first call. Before that, addNote only fills in the note's unique and has no group to add it
 * to. getNoteList does not use the group and queries stored highlights by the book's mID.
 */
package drm.host

import android.text.TextUtils
import com.torbedor.component.reader.api.INoteManagerProvider
import com.torbedor.component.reader.impl.note.BridgeUtil
import com.torbedor.component.reader.impl.note.highlight.BookHighLight
import com.torbedor.component.reader.impl.note.idea.IdeaConstant
import com.torbedor.component.reader.impl.note.idea.ParagraphGroup
import com.torbedor.iReader.read.Book.BookItem
import book.HighLightItem
import java.util.ArrayList

/**
 * 笔记管理实现：桥接 App 的划线/想法数据库与 readerengine 的高亮所需数据。
 */
class NoteManager : INoteManagerProvider<HighLightItem> {

    private lateinit var bookItem : BookItem

    private var paragraphGroup: ParagraphGroup? = null

    override fun init(bookItem: BookItem) {
        this.bookItem=bookItem
    }

    /**
     * A highlight with no unique gets one built from the book's file unique and its start and end
     * positions, so two marks on the same span get the same value.
     */
    override fun addNote(item: HighLightItem) {
        val bookHighLight = item as BookHighLight
        if (TextUtils.isEmpty(bookHighLight.unique)) {
            bookHighLight.unique = IdeaConstant.getHighLight_Uni(IdeaConstant.getFileUnique(bookItem), bookHighLight.positionS, bookHighLight.positionE)
        }
        paragraphGroup?.add(bookHighLight)
    }
    override fun getNote(chapterId: Long): HighLightItem? {
        if (paragraphGroup == null) {
            paragraphGroup = ParagraphGroup(bookItem)
        }
        return paragraphGroup ?.get(chapterId)
    }

    override fun getNoteList(): ArrayList<HighLightItem>? {
        return BridgeUtil.queryHighLights(bookItem.mID)
    }


}
