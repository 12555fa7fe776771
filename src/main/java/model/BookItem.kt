package model

/**
 * 书籍表中的一本书，书架服务对外提供的只读视图；修改通过 [BookItemEditor] 逐项进行
 */
interface BookItem {
    val rowId: Long
    val shelfId: Int
    val id: Int
    val name: String
    val filePath: String
    val author: String
    val coverFilePath: String
    val coverUrl: String
    val isbn: String
    val publisher: String
    val drm: String
    val hasRead: Boolean
    val readPosition: String
    val readPercent: Float
    val readChapId: Int
    val readChapName: String
    val lastPageTitle: String
    val charset: String
    val pinYin: String
    val pinYinAll: String
    val readSummary: String
    val tags: String
    val downUrl: String
    val lastReadTime: Long
    val type: Int
    val readDurationTotal: Long
    val chapCount: Int
    val updateChapCount: Int
    val autoOrder: Boolean
    val isComplete: Boolean
    val language: String
    val from: String
    val addShelfTime: Long
    val hasConsumptionRecords: Boolean
    val hasViewed: Boolean
    val isBraneTo: Boolean
    val isFree: Boolean
    val isVip: Boolean

    /**
     * 是否在书架中
     */
    val inShelf: Boolean

    /**
     * 移到书架顶部
     */
    suspend fun moveShelfTop() {
        val provider = bookservice.BookShelfProvider.insOrNull() ?: return
        provider.queryShelfItemByBookId(id)?.let { provider.moveShelfItemToTop(it) }
    }

    interface BookItemEditor {
        var id: Int
        var name: String
        var filePath: String
        var author: String
        var coverFilePath: String
        var coverUrl: String
        var isbn: String
        var publisher: String
        var drm: String
        var hasRead: Boolean
        var readPosition: String
        var readPercent: Float
        var readChapId: Int
        var readChapName: String
        var lastPageTitle: String
        var charset: String
        var pinYin: String
        var pinYinAll: String
        var readSummary: String
        var tags: String
        var downUrl: String
        var lastReadTime: Long
        var type: Int
        var readDurationTotal: Long
        var chapCount: Int
        var updateChapCount: Int
        var autoOrder: Boolean
        var isComplete: Boolean
        var language: String
        var from: String
        var addShelfTime: Long
        var hasConsumptionRecords: Boolean
        var hasViewed: Boolean
        var isBraneTo: Boolean
        var isFree: Boolean
        var isVip: Boolean
    }
}
