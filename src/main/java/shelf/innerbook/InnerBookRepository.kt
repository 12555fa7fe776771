/*
 * Loads the built-in shelf books for the device language and build flavor, turns them into
 * inner-book BookItem entries, and trims the list. getLocalInnerBooks runs on Dispatchers.IO. It
 * uses resolveLanguage for the key and loadFlavorBooks for the config, and filterTopBooks decides
 * whether the last book is dropped. A missing config, language or flavor entry yields an empty
 * list, not an error.
 */
package shelf.innerbook

import android.app.Application
import app.config3.AppBuildInfo
import app.reader.browser.ReaderProvider
import app.shelf.BookItem
import com.torbedor.readnovel.book.shelf.api.data.IShelfBookType
import com.torbedor.readnovel.book.shelf.impl.config.InnerBookConfig
import com.torbedor.readnovel.book.shelf.impl.config.InnerBookItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale
import log.Logger

/**
 * 本地内置书籍仓库，负责读取内置配置→转BookItem→过滤
 */
class InnerBookRepository {
    /**
     * 加载本地内置书籍并过滤
     * @return List<BookItem> 已过滤的书籍
     */
    suspend fun getLocalInnerBooks(c: Application): List<BookItem> = withContext(Dispatchers.IO) {
        val language = resolveLanguage()
        val flavor = AppBuildInfo.flavor
        val innerBooks = loadFlavorBooks(c, language, flavor)
        val raw = innerBooks.map {
            BookItem(
                id = it.bookId,
                name = it.name,
                from = IShelfBookType.INNER_BOOK.bookType,
                coverUrl = it.coverUrl
            )
        }.toMutableList()
        Logger.i(TAG, "组装完成的内置书size = ${raw.size}")
        return@withContext filterTopBooks(raw)
    }

    /**
     * 过滤内置书：除最后一本外的内置书和投放书重复则全部使用；
     * 否则加载了4本时抛弃优先级最低的最后一本，其余情况全部返回
     * @param list List<BookItem> 原始内置书
     * @return List<BookItem> 过滤后的书
     */
    private suspend fun filterTopBooks(list: List<BookItem>): List<BookItem> {
        val allUsed: Boolean = if (list.size < 4) {
            Logger.i(TAG, "成功加载的内置书小于4本，全部使用")
            true
        } else {
            var repeat = false
            // Only indexes before the last are checked. With 4 books that is indexes 0 to 2, and a
            // match on any of them keeps the full list.
            list.forEachIndexed { i, book ->
                if (i < list.size - 1) {
                    // A null ReaderProvider instance counts as no match.
                    if (ReaderProvider.insOrNull()?.isDeepLinkBook(book.id) == true) {
                        repeat = true
                        Logger.i(TAG, "成功加载的内置书等于4本，前三本内置书出现和投放书重复的情况，全部使用")
                    }
                }
            }
            repeat
        }
        if (allUsed) Logger.i(TAG, "全部使用，全部返回") else {
            // Only a list of exactly four books loses its last entry. With five or more books and
            // no match, the list is returned unchanged.
            if (list.size == 4) {
                Logger.i(TAG, "非全部使用，加载了4本，抛弃优先级最低的")
                return list.subList(0, list.size - 1)
            } else {
                Logger.i(TAG, "非全部使用，不足4本，全部返回")
            }
        }
        return list
    }

    /**
     * Languages other than en, th, ko and zh become en, so a French locale loads the English
     * books.
     */
    private fun resolveLanguage(): String {
        val lang = Locale.getDefault().language
        val supported = setOf("en", "th", "ko", "zh")
        return if (lang in supported) lang else "en"
    }

    private fun loadFlavorBooks(application: Application, languageKey: String, flavor: String): List<InnerBookItem> {
        val innerBookConfig = InnerBookConfig.getConfig(application)
        if (innerBookConfig == null) {
            Logger.i(TAG, "内置书籍配置解析为空")
            return emptyList()
        }
        // 不支持的语言回退到英文配置
        return (innerBookConfig.languages[languageKey] ?: innerBookConfig.languages["en"])?.flavors?.get(flavor) ?: emptyList()
    }

    companion object {
        private const val TAG = "InnerBookRepo"
    }
}
