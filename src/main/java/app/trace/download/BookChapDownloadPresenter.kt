/*
 * Connects reader presenter callbacks to download tracking. Almost every override just forwards to
 * the interface default. Only two paths add behaviour: the pre-position book-open callback reports
 * that catalog fetching has started, and chapDownListener turns single-chapter download callbacks
 * into trace events and logs. The only state is the fragment passed in, which supplies the current
 * book id used to filter download results.
 */
package app.trace.download

import download.DownloadListener
import download.DownloadListener as DownloadListenerAdapter
import download.HttpRequestParams
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.View
import com.torbedor.component.reader.api.ICoreDrawListenerMgr
import com.torbedor.component.reader.api.ICorePatchListenerMgr
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.IBrowserPresenter
import com.torbedor.component.reader.browser.IBrowserViewBase
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.readFunc.download.task.TaskFailReason
import log.Logger as BBLog

/**
 * 单章下载和目录请求埋点要在presenter处理
 */

class BookChapDownloadPresenter(private val bookFragment: BookFragment<out BrowserPresenter>) : IBrowserPresenter {
    /**
     * The view is ignored; the presenter reads everything it needs from bookFragment instead.
     */
    override fun setView(view: IBrowserViewBase) {
    }

    /**
     * This and the overrides that follow call only super, so tracking for another reader event
     * goes after the super call in the matching override.
     */
    override fun jniHandleMessage(msg: Message): Boolean {
        return super.jniHandleMessage(msg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onAlreadyFirstPage() {
        super.onAlreadyFirstPage()
    }

    override fun onAlreadyLasePage(oldChapter: Boolean) {
        super.onAlreadyLasePage(oldChapter)
    }

    override fun onBookClose() {
        super.onBookClose()
    }

    override fun onBookNavigationSuccess() {
        super.onBookNavigationSuccess()
    }

    override fun onBookOpen() {
        super.onBookOpen()
    }

    override fun onBookOpenBeforeOpenPosition() {
        super.onBookOpenBeforeOpenPosition()

        Log.d("BB_WEP", "onBookOpenBeforeOpenPosition：${bookFragment.mBookId}")

        // The book id is converted to text and sent under the book_id key. It is reported every
        // time this callback fires, before the saved reading position is applied.
        CatalogStartGetTraceTechEvent(bookFragment.mBookId.toString()).report()

    }

    override fun onBookViewInit() {
        super.onBookViewInit()
    }

    override fun onBookViewSizeChange(width: Int, height: Int) {
        super.onBookViewSizeChange(width, height)
    }

    override fun onChapListLoaded(chapterCount: Int, chapterChange: Boolean) {
        super.onChapListLoaded(chapterCount, chapterChange)

    }

    override fun onChapterChange(oldChapter: Int, newChapter: Int) {
        super.onChapterChange(oldChapter, newChapter)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onCoreDrawInit(mgr: ICoreDrawListenerMgr) {
        super.onCoreDrawInit(mgr)
    }

    override fun onCorePatchInit(mgr: ICorePatchListenerMgr) {
        super.onCorePatchInit(mgr)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onJNIEventShowChapAdvertise(adBookId: Int) {
        super.onJNIEventShowChapAdvertise(adBookId)
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean) {
        super.onMultiWindowModeChanged(isInMultiWindowMode)
    }

    override fun onNightModeChanged(toNightMode: Boolean) {
        super.onNightModeChanged(toNightMode)
    }

    override fun onPageChange(
            oldChapter: Int,
            oldPageIndex: Int,
            newChapter: Int,
            newPageIndex: Int,
            pageCount: Int
    ) {
        super.onPageChange(oldChapter, oldPageIndex, newChapter, newPageIndex, pageCount)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * This class never registers the listener itself. It reports only when whoever runs the
     * chapter download attaches it.
     */
    val chapDownListener: DownloadListener = object : DownloadListenerAdapter() {
        override fun onStart(params: HttpRequestParams?) {
            // A null params skips both the log and the event, so nothing is reported for that
            // call.
            params?.let {
                BBLog.e("BB_WEP", "单章下载开始，书籍 id ：${params.bookId}，章节id ：${params.chapId}")

                // Unlike the finish and error callbacks, start is reported for any book id. The
                // chapter id is shifted up by one, so chapId 4 is sent as "5". Source "2" marks
                // the single-chapter path and matches the tag on the failure result event.
                GetBookSourceOrChapterTraceEvent(
                        params.bookId.toString(),
                        ((params.chapId + 1)).toString(),
                        "2"
                ).report()

            }
        }

        // A successful download is only logged; no result trace event is sent for it.
        override fun onFinish(params: HttpRequestParams?) {
            params?.let {
                // Only downloads for the book open in bookFragment are logged; downloads for other
                // books pass silently.
                if (params.bookId == bookFragment.mBookId) {
                    BBLog.d(
                            "BB_WEP",
                            "单章下载成功，书籍 id ：${params.bookId}，章节id ：${params.chapId}"
                    )
                }
            }

        }

        override fun onError(failReason: TaskFailReason?, params: HttpRequestParams?) {
            params?.let {
                if (params.bookId == bookFragment.mBookId) {
                    BBLog.e(
                            "BB_WEP",
                            "单章下载失败，书籍 id ：${params.bookId}，章节id ：${params.chapId}"
                    )

                    // Uses the same shifted chapter id and source tag as the start event. A null
                    // failReason is sent as the text "null", because Kotlin's toString on a
                    // nullable value returns that. The request url is passed through unchanged.
                    GetBookSourceOrChapterResultTraceEvent(
                            params.bookId.toString(),
                            ((params.chapId + 1)).toString(),
                            "2",
                            failReason.toString(),
                            params.url
                    ).report()

                }

            }
        }
    }

    companion object
}
