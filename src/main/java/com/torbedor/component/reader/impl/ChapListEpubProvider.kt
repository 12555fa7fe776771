/*
 * Supplies an EPUB book's chapter list, first from a cached XML catalog on disk and then from a
 * network refresh launched on the IO dispatcher in GlobalScope. init must run first: it stores the
 * book and callback, loads the local catalog on the calling thread and starts the online load,
 * while every other public method calls checkInit and reads the shared mBookCatalog. The online
 * path downloads into a cache ".download" file, parses it, compares versions with the previous
 * catalog to raise change callbacks, swaps in the new catalog, reports success and then moves the
 * file to the book's chapter-list path.
 */
package com.torbedor.component.reader.impl

import provider.ChapListProvider
import config.ApiUrls
import com.torbedor.iReader.read.Book.BookItem
import drm.DrmPathHelper
import files.FileUtil
import com.torbedor.app.net.api.HttpException
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.component.reader.impl.api.IProgressDialogProvider
import com.torbedor.component.reader.impl.chaplist.EpubBookCatalog
import com.torbedor.component.reader.impl.chaplist.bean.ChapListResultBean
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.router.api.Router
import app.net.api.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.xml.sax.SAXException
import java.io.File
import java.io.IOException
import java.io.InputStream
import javax.xml.parsers.ParserConfigurationException

class ChapListEpubProvider: ChapListProvider {

    private var mBook: BookItem? = null
    private var mCallback: ChapListProvider.Callback2? = null

    /**
     * Current parsed catalog, read by callers and replaced from the IO coroutine; it stays null
     * until a local or online load succeeds, so the getters fall back to 0 or false.
     */
    @Volatile
    private var mBookCatalog: EpubBookCatalog? = null


    /**
     * Every public getter goes through this, so calling one before init throws
     * IllegalStateException.
     */
    private fun checkInit() {
        if (mBook == null) {
            throw IllegalStateException("ChapListEPUBProvider 未执行 init 方法")
        }
    }


    private fun showProgressDialog(message: String) {
        // The provider is looked up on every call; if the route does not resolve to an
        // IProgressDialogProvider, the safe cast gives null and no dialog is shown.
        val progressDialogProvider = Router.getInstance().getProvider("/reader/ProgressDialogProviderImpl") as? IProgressDialogProvider
        progressDialogProvider?.showProgressDialog(message, object : IProgressDialogProvider.OnDialogEventListener {
            override fun onCancel(dialog: Any?) {
                // 取消时不做处理
            }
        }, null)
    }

    /**
     * Any failure, including a missing cache file rejected by parseCatalog, is swallowed with no
     * callback, leaving the online load to report; success reports with the second argument false.
     */
    private fun loadCatalogLocal(bid: Int, fromUI: Boolean) {
        val catalog = try {
            val path = DrmPathHelper.getChapListPathName_New(bid)
            parseCatalog(path)
        } catch (err: Throwable) {
            null
        }
        if (catalog != null) {
            mBookCatalog = catalog
            mCallback?.onGetChapListSuccess(fromUI, false)
        }
    }

    private suspend fun loadCatalogOnline(bid: Int, fromUI: Boolean) {
        if (fromUI) {
            showProgressDialog("")
        }
        try {
            // 下载目录（保存在 .download 文件中）
            val filePathDownload = downloadCatalog(bid)

            // 解析目录
            val catalog = parseCatalog(filePathDownload)

            // 目录版本变化通知
            mBookCatalog?.let {
                // A chapter-list version bump takes precedence. For example, old version 3 and
                // content 5 against new version 4 and content 6 reports only
                // onChapListVersionChange(3, 4). Nothing is compared on a first load, while
                // mBookCatalog is null.
                if (catalog.version > it.version) {
                    mCallback?.onChapListVersionChange(it.version, catalog.version)
                } else if (catalog.contentVersion > it.contentVersion) {
                    mCallback?.onContentVersionChange(it.contentVersion, catalog.contentVersion)
                }
            }

            // 更新数据
            mBookCatalog = catalog

            // 回调
            if (fromUI) {
                hideProgressDialog()
            }
            mCallback?.onGetChapListSuccess(fromUI, true)

            // 更新目录缓存
            val targetPath = DrmPathHelper.getChapListPathName_New(bid)
            // The cache file is replaced only after the download parsed, so a bad download leaves
            // the previous cached catalog in place; deleteFileSafe then clears the download path.
            FileUtil.rename(filePathDownload, targetPath)
            FileUtil.deleteFileSafe(filePathDownload)

        } catch (e: Throwable) {
            // HTTP status errors, API errors, parse errors and the file-existence check all end
            // here, hiding the dialog for UI loads and reporting through onGetChapListFailed.
            e.printStackTrace()
            if (fromUI) {
                hideProgressDialog()
            }
            mCallback?.onGetChapListFailed(fromUI, e)
        }
    }


    private fun hideProgressDialog() {
        val progressDialogProvider = Router.getInstance().getProvider("/reader/ProgressDialogProviderImpl") as? IProgressDialogProvider
       progressDialogProvider?.hideProgressDialog()
    }


    /**
     * 从接口下载目录, 保存至 cache/ 目录下
     *
     * @return : 目录文件保存的位置
     */
    @Throws(HttpException::class, IOException::class, ParserConfigurationException::class, SAXException::class)
    private suspend fun downloadCatalog(bookId: Int): String {
        // One download file per book id; deleting any earlier one means a response that writes
        // nothing makes parseCatalog fail its existence check instead of reading stale data.
        val filePathDownload = File(DrmPathHelper.getCacheDir(), "catalog_" + bookId + ".download").absolutePath
        // 删除之前就存在的下载文件
        FileUtil.deleteFileSafe(filePathDownload)

        // 从网络下载
        val strStartId = (mBookCatalog?.chapList?.size?.plus(1) ?: 1).toString()
        // start_id asks for chapters after those already known: a cached catalog with 20 chapters
        // sends 21, none sends 1; vs sends the local version, or 0 without a catalog.
        val strLocalVersion = (mBookCatalog?.version ?: 0).toString()

        val response = httpFetcher().fetch {
            url = ApiUrls.URL_CHAP_LIST_NEW
            params = mutableMapOf(
                "dt" to "xml",
                "book_id" to bookId.toString(),
                "start_id" to strStartId,
                "vs" to strLocalVersion,
                "timestamp" to System.currentTimeMillis().toString(),
                "optmize" to "1"
            )
        }

        val responseCode = response.code
        // Codes of 400 and above raise HttpResponseException; lower codes go on to body parsing.
        if (responseCode >= 400) {
            throw HttpResponseException(responseCode)
        }

        val strResult = response.body.string
            ?: throw HttpParseException(-1, "HttpResponse 解析结果为null")
        val catalogPathNew = ApiResult<ChapListResultBean>(strResult, ChapListResultBean::class.java).getOrThrow()
        when (catalogPathNew.type) {
            // Type 1 carries the catalog content itself; it is written to the download path
            // through dump2File on the current catalog, which puts its own chapters before the new
            // ones. Without a current catalog, the response catalog is written alone.
            1 -> {
                // 直接返回了最新目录
                val bookCatalog = catalogPathNew.data?.let { EpubBookCatalog(it) }

                // 保存最新目录
                bookCatalog?.let { catalog ->
                    val current = mBookCatalog
                    (current ?: catalog).dump2File(
                        if (current != null) catalog.chapList else null,
                        catalog.version,
                        catalog.versionProgress,
                        catalog.contentVersion,
                        catalog.bookStatus,
                        filePathDownload
                    )
                }
            }
            // Type 0 carries a URL to the catalog file, fetched by a second request whose stream
            // is copied to the download path.
            0 -> {
                // 返回的是目录地址, 需要进一步下载
                val url = catalogPathNew.data
                if (url != null) {
                    val downloadResponse = httpFetcher().fetch {
                        this.url = url
                        ignoreP(true)
                    }

                    val downloadCode = downloadResponse.code
                    if (downloadCode >= 400) {
                        throw HttpResponseException(downloadCode)
                    }

                    val stream = downloadResponse.body.stream
                        ?: throw HttpParseException(-1, "HttpResponse 解析结果为null")

                    // The Boolean result is not checked; the existence check in parseCatalog is
                    // the next gate.
                    copyToFile(stream, filePathDownload)
                }
            }
            else -> {
                // 其他情况直接返回
            }
        }

        // The path is returned whether or not anything was written to it.
        return filePathDownload
    }


    /**
     * 将 InputStream 转存至文件
     */
    private fun copyToFile(inputStream: InputStream, desPathName: String): Boolean {
        return FileUtil.writeFile(inputStream.readBytes(), desPathName)
    }


    /**
     * Always GlobalScope, so launched loads are not tied to any lifecycle and keep running after
     * the caller is gone.
     */
    private val coroutineScope: CoroutineScope // 设置默认作用域
        get() = GlobalScope

    /**
     * 解析新版目录
     *
     * @param chapListPathNameNew ：目录位置（xml 文件）
     * @return ：返回构造好的对象，失败抛出异常
     */
    @Throws(IOException::class, ParserConfigurationException::class, SAXException::class)
    private fun parseCatalog(chapListPathNameNew: String?): EpubBookCatalog {
        // 计算目录类
        check(FileUtil.isExist(chapListPathNameNew)) {
            "解析目录失败，文件【$chapListPathNameNew】不存在"
        }
        // check throws IllegalStateException for a missing file, so the non-null assertion is
        // reached only with an existing path.
        return EpubBookCatalog(File(chapListPathNameNew!!))
    }


    /// --------------------
    /// ------ 对外接口 --------
    /// --------------------

    override fun init(book: BookItem, callback: ChapListProvider.Callback2?): ArrayList<ChapterItem>? {
        // Book and callback are stored before loading so checkInit passes and callbacks reach the
        // listener; the returned list reflects only the local catalog, and online results arrive
        // later through the callback. A book id of 0 or less skips both loads.
        mBook = book
        mCallback = callback

        book?.let {
            val bookId = it.mBookID
            if (bookId > 0) {

                // 先读取本地目录
                loadCatalogLocal(bookId, false)

                // 联网更新
                coroutineScope.launch(Dispatchers.IO) {
                    loadCatalogOnline(bookId, false)
                }
            }
        }

        return mBookCatalog?.chapList
    }


    override fun getChapListPvs(): Int {
        checkInit()
        // Reads versionProgress from the catalog, or 0 when none is loaded.
        return mBookCatalog?.versionProgress ?: 0
    }

    override fun getChapterList(fromUI: Boolean, coreChapterCount: Int, isUICore: Boolean): ArrayList<ChapterItem>? {
        checkInit()

        mBook?.let {
            val bookId = it.mBookID
            if (bookId > 0) {
                // 是否更新目录
                val bookNewChapCount = mBook?.let { book -> book.mNewChapCount } ?: 0
                // Refreshes when the catalog is empty or the book reports more new chapters than
                // it holds: mNewChapCount 30 against 25 chapters triggers a load, while 25 against
                // 25 does not.
                val shouldUpdate = mBookCatalog?.chapList.isNullOrEmpty() ||
                        bookNewChapCount > (mBookCatalog?.chapList?.size ?: 0)

                if (shouldUpdate) {
                    coroutineScope.launch(Dispatchers.IO) {
                        loadCatalogOnline(bookId, fromUI)
                    }
                } else {
                    // Without a refresh, UI-core callers get a non-network success callback only
                    // when the catalog holds more chapters than the core: 25 against 20 fires, 20
                    // against 20 does not.
                    if (isUICore) {
                        if ((mBookCatalog?.chapList?.size ?: 0) > coreChapterCount) {
                            mCallback?.onGetChapListSuccess(fromUI, false)
                        }
                    }
                }
            }
        }

        // 返回值
        return mBookCatalog?.chapList
    }

    override fun getLocalChapListVersion(): Int {
        checkInit()
        // Both version getters read the same catalog field and return 0 before any catalog is
        // loaded.
        return mBookCatalog?.version ?: 0
    }

    override fun getServerChapListVersion(): Int {
        checkInit()
        return mBookCatalog?.version ?: 0
    }

    override fun isComplete(): Boolean {
        checkInit()
        // Returns false until a catalog has been loaded.
        return mBookCatalog?.isComplete() ?: false
    }
}
