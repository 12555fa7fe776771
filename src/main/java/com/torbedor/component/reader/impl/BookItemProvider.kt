/*
 * Bridges the reader's BookItem model and the bookshelf's BookItem2 records, so the reader can
 * insert, look up and update books without touching shelf storage directly. Every shelf call is
 * wrapped in runBlocking, which blocks the calling thread until it finishes. Writes copy reader
 * fields onto a BookItemEditor through the private edit extension. Reads turn shelf records back
 * into BookItemExt through mapToReader. When BookShelfProvider.insOrNull() yields null, every call
 * does nothing: queries return null and insertBook returns 0.
 */
package com.torbedor.component.reader.impl

import common.ActivityStack
import com.torbedor.iReader.read.Book.BookItem
import com.torbedor.component.reader.impl.dao.BookItemExt
import model.BookItem as BookItem2
import model.BookItem.BookItemEditor
import kotlinx.coroutines.runBlocking
import log.Logger
import provider.BookItemProvider2
import app.reader.browser.ReaderProvider
import bookservice.BookShelfProvider

class BookItemProvider : BookItemProvider2 {

    override fun insertBook(bookItem: BookItem): Long {
        // This is null when no ReaderProvider exists. The nullable value goes to the shelf as is,
        // but edit receives false in its place.
        val isBraneToAct = ReaderProvider.insOrNull()?.isBraneToAct(ActivityStack.getInstance().topActivity)

        val item = runBlocking {
            BookShelfProvider.insOrNull()?.insertBook(isBraneToAct) { editor ->
                editor.edit(bookItem, isBraneToAct ?: false)
            }
        }
        // The shelf rowId of the stored record, or 0 when the shelf provider is absent or the
        // insert produced no item.
        return item?.rowId ?: 0L
    }

    /**
     * Looks the record up by shelf rowId, the same value mapToReader puts into mID. Yields null
     * when nothing matches.
     */
    override fun queryBook(id: Long): BookItem? = runBlocking {
        BookShelfProvider.insOrNull()?.queryBookItemByRowId(id)?.let {
            mapToReader(it)
        }
    }

    /**
     * Looks the record up by the book's own id, the value edit writes from mBookID, rather than by
     * rowId.
     */
    override fun queryBookByBookId(bookId: Int): BookItem? = runBlocking {
        BookShelfProvider.insOrNull()?.queryBookItem(bookId)?.let {
            mapToReader(it)
        }
    }

    override fun queryBookByPath(bookPath: String): BookItem? = runBlocking {
        BookShelfProvider.insOrNull()?.queryBookItemByPath(bookPath)?.let {
            mapToReader(it)
        }
    }

    override fun deleteBookByBookId(bookId: Int) {
    }

    override fun updateBook(bookItem: BookItem) {
        runBlocking {
            // The update is keyed by mID as a shelf rowId. A BookItem obtained from one of the
            // query methods already carries it, because mapToReader fills mID from rowId.
            BookShelfProvider.insOrNull()?.updateBookItemByRowId(bookItem.mID) { editor ->
                editor.edit(bookItem)
            }
        }
    }

    override fun createBookItem(bookFile: String): BookItemExt {
        val bookItem = BookItemExt()
        bookItem.mFile = bookFile
        // 0 is a set value for edit, since it passes the >= 0 check, so a new item writes
        // autoOrder as false instead of leaving it untouched.
        bookItem.mAutoOrder = 0
        return bookItem
    }

    /**
     * Copies the set fields of the reader's book item onto the shelf record and
     * returns whether any of them changed.
     */
    private fun BookItemEditor.edit(bookItem: BookItem, isBraneTo: Boolean = false): Boolean {
        Logger.i(TAG, "********** 编辑书籍信息 开始 **********")
        // Ends up true only when a tracked field really changed. The isBraneTo time stamp and
        // the isFree/isVip copy never set it.
        var result = false
        // Each field counts as set only when its number is above 0 or its string is non-empty.
        // Unset fields leave the shelf value alone, so edit can never clear a field back to empty
        // or 0.
        if (bookItem.mBookID > 0 && this.id != bookItem.mBookID) {
            Logger.i(TAG, "* 编辑书籍id【${this.id}】-->【${bookItem.mBookID}】")
            this.id = bookItem.mBookID
            result = true
        }
        if (!bookItem.mName.isNullOrEmpty() && this.name != bookItem.mName) {
            Logger.i(TAG, "* 编辑书籍名称【${this.name}】-->【${bookItem.mName}】")
            this.name = bookItem.mName
            result = true
        }
        if (!bookItem.mFile.isNullOrEmpty() && this.filePath != bookItem.mFile) {
            Logger.i(TAG, "* 编辑书籍文件地址【${this.filePath}】-->【${bookItem.mFile}】")
            this.filePath = bookItem.mFile
            result = true
        }
        if (bookItem.mType > 0 && this.type != bookItem.mType) {
            Logger.i(TAG, "* 编辑书籍类型【${this.type}】-->【${bookItem.mType}】")
            this.type = bookItem.mType
            result = true
        }
        if (!bookItem.mCoverPath.isNullOrEmpty() && this.coverFilePath != bookItem.mCoverPath) {
            Logger.i(TAG, "* 编辑书籍书籍地址【${this.coverFilePath}】-->【${bookItem.mCoverPath}】")
            this.coverFilePath = bookItem.mCoverPath
            result = true
        }
        if (!bookItem.mCharset.isNullOrEmpty() && this.charset != bookItem.mCharset) {
            Logger.i(TAG, "* 编辑书籍字符编码【${this.charset}】-->【${bookItem.mCharset}】")
            this.charset = bookItem.mCharset
            result = true
        }
        if (!bookItem.mPinYin.isNullOrEmpty() && this.pinYin != bookItem.mPinYin) {
            Logger.i(TAG, "* 编辑书籍拼音【${this.pinYin}】-->【${bookItem.mPinYin}】")
            this.pinYin = bookItem.mPinYin
            result = true
        }
        if (!bookItem.mReadPosition.isNullOrEmpty() && this.readPosition != bookItem.mReadPosition) {
            Logger.i(TAG, "* 编辑书籍位置【${this.readPosition}】-->【${bookItem.mReadPosition}】")
            this.readPosition = bookItem.mReadPosition
            result = true
        }
        if (bookItem.mReadPercent > 0 && this.readPercent != bookItem.mReadPercent) {
            Logger.i(TAG, "* 编辑书籍百分比【${this.readPercent}】-->【${bookItem.mReadPercent}】")
            this.readPercent = bookItem.mReadPercent
            result = true
        }
        // The reader keeps a zero-based catalog index and the shelf keeps it one higher. For
        // example, index 0 is stored as 1, while -1 counts as unset and is skipped.
        if (bookItem.mReadCatalogIndex >= 0 && this.readChapId != bookItem.mReadCatalogIndex + 1) {
            Logger.i(TAG, "* 编辑书籍阅读章节id【${this.readChapId}】-->【${bookItem.mReadCatalogIndex + 1}】")
            this.readChapId = bookItem.mReadCatalogIndex + 1
            result = true
        }
        if (!bookItem.mReadSumary.isNullOrEmpty() && this.readSummary != bookItem.mReadSumary) {
            Logger.i(TAG, "* 编辑书籍阅读片段【${this.readSummary}】-->【${bookItem.mReadSumary}】")
            this.readSummary = bookItem.mReadSumary
            result = true
        }
        // The else branch runs when mReadTime is 0 or already equal to the stored time. For a
        // short book it then stamps the current time without marking result.
        if (bookItem.mReadTime > 0 && this.lastReadTime != bookItem.mReadTime) {
            Logger.i(TAG, "* 编辑书籍最新阅读时间【${this.lastReadTime}】-->【${bookItem.mReadTime}】")
            this.lastReadTime = bookItem.mReadTime
            result = true
        } else if (isBraneTo) {
            Logger.i(TAG, " 短篇其他书籍")
            this.lastReadTime = System.currentTimeMillis()
        }
        if (!bookItem.mAuthor.isNullOrEmpty() && this.author != bookItem.mAuthor) {
            Logger.i(TAG, "* 编辑书籍作者【${this.author}】-->【${bookItem.mAuthor}】")
            this.author = bookItem.mAuthor
            result = true
        }
        if (!bookItem.mISBN.isNullOrEmpty() && this.isbn != bookItem.mISBN) {
            Logger.i(TAG, "* 编辑书籍ISBN【${this.isbn}】-->【${bookItem.mISBN}】")
            this.isbn = bookItem.mISBN
            result = true
        }
        if (!bookItem.mPublisher.isNullOrEmpty() && this.publisher != bookItem.mPublisher) {
            Logger.i(TAG, "* 编辑书籍发行商【${this.publisher}】-->【${bookItem.mPublisher}】")
            this.publisher = bookItem.mPublisher
            result = true
        }
        if (!bookItem.mTags.isNullOrEmpty() && this.tags != bookItem.mTags) {
            Logger.i(TAG, "* 编辑书籍标签【${this.tags}】-->【${bookItem.mTags}】")
            this.tags = bookItem.mTags
            result = true
        }
        if (bookItem.mChapterCount > 0 && this.chapCount != bookItem.mChapterCount) {
            Logger.i(TAG, "* 编辑书籍章节数量【${this.chapCount}】-->【${bookItem.mChapterCount}】")
            this.chapCount = bookItem.mChapterCount
            result = true
        }
        if (bookItem.mNewChapCount > 0 && this.updateChapCount != bookItem.mNewChapCount) {
            Logger.i(TAG, "* 编辑书籍更新章节数量【${this.updateChapCount}】-->【${bookItem.mNewChapCount}】")
            this.updateChapCount = bookItem.mNewChapCount
            result = true
        }
        // Only 1 maps to true. Any other non-negative value, such as 0 or 2, maps to false, and
        // negative values leave autoOrder untouched.
        if (bookItem.mAutoOrder >= 0 && this.autoOrder != (bookItem.mAutoOrder == 1)) {
            Logger.i(TAG, "* 编辑书籍自动订阅【${this.autoOrder}】-->【${bookItem.mAutoOrder == 1}】")
            this.autoOrder = (bookItem.mAutoOrder == 1)
            result = true
        }
        // Completion follows the same rule as autoOrder: 1 means complete, other non-negative
        // values mean not complete.
        if (bookItem.mBookOverStatus >= 0 && this.isComplete != (bookItem.mBookOverStatus == 1)) {
            Logger.i(TAG, "* 编辑书籍完结状态【${this.isComplete}】-->【${bookItem.mBookOverStatus == 1}】")
            this.isComplete = (bookItem.mBookOverStatus == 1)
            result = true
        }
        // isFree and isVip are copied whenever the item is a BookItemExt, even when they are
        // unchanged, and they never affect the return value.
        if (bookItem is BookItemExt) {
            this.isFree = bookItem.isFree
            this.isVip = bookItem.isVip
        }
        Logger.i(TAG, "***** 编辑书籍信息 结束，是否存在变更：$result *****")
        return result
    }

    /**
     * Builds a fresh BookItemExt that copies every shelf field without the set checks used by
     * edit. Boolean fields become 1 or 0, matching the way edit reads mAutoOrder and
     * mBookOverStatus.
     */
    private fun mapToReader(item: BookItem2): BookItemExt {
        Logger.i(TAG, "ssss $item")
        return BookItemExt().apply {
            mID = item.rowId
            mName = item.name
            mFile = item.filePath
            mType = item.type
            mCoverPath = item.coverFilePath
            mCharset = item.charset
            mPinYin = item.pinYin
            mReadPosition = item.readPosition
            mReadPercent = item.readPercent
            // This reverses the shift made in edit: readChapId 5 gives index 4. A readChapId of 0
            // gives -1, which edit later treats as unset.
            mReadCatalogIndex = item.readChapId - 1
            mReadSumary = item.readSummary
            mReadTime = item.lastReadTime
            mAuthor = item.author
            mISBN = item.isbn
            mBookID = item.id
            mPublisher = item.publisher
            mTags = item.tags
            mChapterCount = item.chapCount
            mNewChapCount = item.updateChapCount
            mAutoOrder = if (item.autoOrder) 1 else 0
            mBookOverStatus = if (item.isComplete) 1 else 0
            // isBraneTo is read from the shelf here, while edit never writes it. The short-book
            // flag reaches the shelf only through the insertBook argument.
            isBraneTo = item.isBraneTo
            isFree = item.isFree
            isVip = item.isVip
        }

    }

    companion object {
        private const val TAG = "BookItemProvider"
    }

}

/**
 * Hands a nullable BookItem to BookItemExt.safeAsBookItemExt for conversion.
 */
fun BookItem?.safeAsBookItemExt(): BookItemExt? {
    return BookItemExt.safeAsBookItemExt(this)
}
