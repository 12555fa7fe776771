/*
 * Wraps a BookItem and copies each of its fields into a mutable property when constructed. It
 * implements the model editor interface, so callers can change fields one at a time. apply() then
 * passes every edited value to bookItem.copy and returns the result, so the edits exist only in
 * that returned item. InnerBookInserter sets shelfId and addShelfTime through a book's editor and
 * then calls apply() to get the book it stores.
 */
package app.bookshelf.inner

import app.shelf.BookItem

class BookItemEditor(private val bookItem: BookItem) : model.BookItem.BookItemEditor {
    /**
     * Not part of the editor interface, but apply() still writes it back, which is how a shelf row
     * id reaches the stored book.
     */
    var shelfId = bookItem.shelfId

    /**
     * Each initial value is read from bookItem once, at construction. Later changes to bookItem
     * are not seen here, and apply() writes these older values back over them.
     */
    override var id = bookItem.id
    override var name = bookItem.name
    // 书籍存储路径
    override var filePath = bookItem.filePath
    // 作者
    override var author = bookItem.author
    // 封面路径
    override var coverFilePath = bookItem.coverFilePath


    override var coverUrl = bookItem.coverUrl

    // ISBN
    override var isbn = bookItem.isbn
    // 出版
    override var publisher = bookItem.publisher

    /**
     * Typed String explicitly, so it accepts only non-null values.
     */
    override var drm: String = bookItem.drm


    /**
     * Reading-progress fields; apply() copies whatever value they hold, whether or not a caller
     * assigned them.
     */
    override var hasRead = bookItem.hasRead
    override var readPosition = bookItem.readPosition
    override var readPercent = bookItem.readPercent
    override var readChapId = bookItem.readChapId
    override var readChapName = bookItem.readChapName
    override var lastPageTitle = bookItem.lastPageTitle
    override var charset = bookItem.charset

    override var pinYin = bookItem.pinYin
    override var pinYinAll = bookItem.pinYinAll

    // 小说摘要描述
    override var readSummary = bookItem.readSummary
    // 标签
    override var tags = bookItem.tags

    // 下载地址
    override var downUrl = bookItem.downUrl
    override var lastReadTime = bookItem.lastReadTime
    override var type = bookItem.type

    override var readDurationTotal = bookItem.readDurationTotal
    override var chapCount = bookItem.chapCount
    override var updateChapCount = bookItem.updateChapCount
    override var autoOrder = bookItem.autoOrder

    override var isComplete = bookItem.isComplete
    override var language = bookItem.language
    override var from = bookItem.from

    override var addShelfTime = bookItem.addShelfTime
    override var hasConsumptionRecords = bookItem.hasConsumptionRecords
    override var hasViewed = bookItem.hasViewed

    override var isBraneTo = bookItem.isBraneTo
    override var isFree = bookItem.isFree
    override var isVip = bookItem.isVip

    // 用编辑后的字段生成新的 BookItem，新增字段需同步到这里
    fun apply() = bookItem.copy(
        shelfId = shelfId,
        id = id,
        name = name,
        filePath = filePath,
        author = author,
        coverFilePath = coverFilePath,
        isbn = isbn,
        publisher = publisher,
        drm = drm,

        hasRead = hasRead,
        readPosition = readPosition,
        readPercent = readPercent,
        readChapId = readChapId,
        readChapName = readChapName,
        lastPageTitle = lastPageTitle,
        charset = charset,

        pinYin = pinYin,
        pinYinAll = pinYinAll,

        readSummary = readSummary,
        tags = tags,
        downUrl = downUrl,
        lastReadTime = lastReadTime,

        type = type,

        readDurationTotal = readDurationTotal,
        chapCount = chapCount,
        updateChapCount = updateChapCount,
        autoOrder = autoOrder,

        isComplete = isComplete,
        language = language,
        from = from,

        addShelfTime = addShelfTime,

        coverUrl = coverUrl,

        hasConsumptionRecords = hasConsumptionRecords,
        hasViewed = hasViewed,
        isBraneTo = isBraneTo,
        isFree = isFree,
        isVip = isVip
    )
}
