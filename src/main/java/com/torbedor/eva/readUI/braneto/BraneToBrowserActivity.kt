/*
 * Hosts one BraneToFragment2 that shows a single book, opened from intent extras that may come
 * from a deep link, a push action button or other screens. Lazy properties turn the loosely typed
 * extras into a book id, file path, open position and detail data, and onCreate passes them to the
 * fragment as arguments. Touch events and back presses go to the fragment first. A new intent for
 * a different book finishes this screen and reopens the reader through BookBrowserProvider in
 * replace mode. On destroy, some sources trigger a background shelf update that either deletes the
 * book's files or moves it to the top of the shelf.
 */
package com.torbedor.eva.readUI.braneto

import common.ActivityStack
import files.FileUtil
import databinding.ActivityShortBookBrowserBinding
import app.bookstore.service.BookStoreService
import app.res.ColorIds
import app.tech.book.EnterBookTechEvent
import analytics.TraceEvent
import analytics2.DeepLinkNotValidEvent
import bookservice.BookShelfProvider
import app.reader.browser.ReaderProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import constants.BookConstants
import drm.DrmPathHelper
import app.config3.withDebounceClick
import com.gyf.immersionbar.ImmersionBar
import log.Logger
import com.gyf.immersionbar.BarHide
import com.torbedor.base.BaseActivity
import com.torbedor.eva.readUI.ui.detail.BookAuthor
import com.torbedor.eva.readUI.ui.detail.BookCovers
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.eva.readUI.ui.detail.BookInfo
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.main.impl.MainActivity
import com.torbedor.readnovel.reader.api.BookDetailData
import res.ViewIds
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentActivity
import java.io.File
import java.util.ArrayList

class BraneToBrowserActivity : BaseActivity() {

    companion object {
        private const val TAG = "BB_S_A"

        /**
         * Extra keys shared with callers and with the fragment arguments; BID and CID may arrive
         * as a String or an Int.
         */
        const val BID = "bid"
        const val SOURCE = "source"
        const val CID = "cid"
        const val EVENT_OPEN_CID = "event_open_cid"
        const val DETAIL = "detail"
    }

    /**
     * Set to true only in onNewIntent just before finishing, so onDestroy can tell a replace-mode
     * reopen from a normal exit.
     */
    private var isInReader = false

    private var contentViewBinding: ActivityShortBookBrowserBinding? = null

    /**
     * Accepts a numeric String or an Int, so "123" becomes 123, while "abc", a missing extra or
     * any other type becomes 0; 0 is the "no id" value that the path, shelf and deep-link checks
     * below branch on.
     */
    val argBookId by lazy {
        val argBid: Any? = intent.extras?.get(BID)
        val id = when (argBid) {
            is String -> argBid.toIntOrNull()
            is Int -> argBid
            else -> null
        }
        id ?: 0
    }

    val argSource by lazy {
        val argSource: Any? = intent.extras?.get(SOURCE)
        val source = when (argSource) {
            is String -> argSource
            else -> null
        }
        source ?: ""
    }

    val argDeepLink by lazy {
        val argDeepLink: Any? = intent.extras?.get("origin_deeplink")
        when (argDeepLink) {
            is String -> argDeepLink
            else -> null
        }
    }

    val argDeepLinkSource by lazy {
        val argDeepLinkSource: Any? = intent.extras?.get("deeplink_source")
        when (argDeepLinkSource) {
            is String -> argDeepLinkSource
            else -> null
        }
    }

    private val argResDownUrl by lazy {
        val argDeepLinkSource: Any? = intent.extras?.get("book_res_down_url")
        when (argDeepLinkSource) {
            is String -> argDeepLinkSource
            else -> null
        }
    }

    private val argChapDownUrl by lazy {
        val argDeepLinkSource: Any? = intent.extras?.get("book_chap_Down_url")
        when (argDeepLinkSource) {
            is String -> argDeepLinkSource
            else -> null
        }
    }

    /**
     * With no id, the raw "book_path" extra is used, or "" if it is absent; with an id, that extra
     * is ignored and the path comes from DrmPathHelper.
     */
    private val argBookFilePath: String by lazy {
        if (argBookId == 0) {
            val argFilePath: Any? = intent.extras?.get("book_path")
            val filePath = when (argFilePath) {
                is String -> argFilePath
                else -> null
            }
            filePath ?: ""
        } else {
            DrmPathHelper.getSerializedEpubBookPathName(argBookId)
        }
    }
    /**
     * API 33 and above use the typed getParcelableExtra; older versions fall back to the untyped
     * overload.
     */
    val argBookDetailData: BookDetailData? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(DETAIL, BookDetailData::class.java)
        } else {
            intent.getParcelableExtra<BookDetailData>(DETAIL)
        }
    }

    /**
     * Stays null when the extra is absent or not numeric, and 0 or negative values are kept as
     * they are.
     */
    private val argChapId by lazy {
        val argCid = intent.extras?.get(CID)
        when (argCid) {
            is String -> argCid.toIntOrNull()
            is Int -> argCid
            else -> null
        }
    }

    /**
     * A chapter id above 0 wins: cid 5 gives core.createPosition(5, 0, false). Otherwise the shelf
     * item's saved readPosition is used if it is non-empty, and if not, core.createPosition(0, 0,
     * false). Evaluating this also triggers the shelf lookup in localBookItem.
     */
    private val openPosition by lazy {
        val cid = argChapId
        if (cid != null && cid > 0) {
            core.createPosition(cid, 0, false)
        } else {
            val lastPosition = localBookItem?.readPosition ?: ""
            if (lastPosition.isNotEmpty()) {
                lastPosition
            } else {
                core.createPosition(0, 0, false)
            }
        }
    }

    /**
     * Null when the shelf provider is unavailable or holds no item for the id; the lookup still
     * runs when argBookId is 0.
     */
    private val localBookItem by lazy {
        BookShelfProvider.insOrNull()?.getBookItem(argBookId)
    }

    /**
     * Builds a BookInfo from the parcelled detail, turning a non-blank author into a single
     * BookAuthor with id -1 and type 10. With no parcel it starts from an empty BookInfo().
     */
    private val localBookDetail by lazy {
        val argDetail: BookInfo = argBookDetailData?.let {
            BookInfo(
                id = it.id,
                name = it.name,
                covers = BookCovers(it.cover),
                desc = it.desc,
                authorList = it.author?.takeIf { it.isNotBlank() }?.let {
                    listOf(
                        BookAuthor(
                            id = -1,
                            name = it,
                            type = 10
                        )
                    )
                } ?: emptyList(),
                tags = it.tags,
                score = it.score,
                words = it.words,
                chapterCount = it.chapterCount,
                completeState = it.completeState
            )
        } ?: BookInfo()
        // For a real id with a shelf item, only the blank or zero fields are filled from the shelf
        // copy. Values from the parcel always take priority.
        val detail = if (argBookId > 0) {
            localBookItem?.let { local ->
                argDetail.apply {
                    if (name.isNullOrBlank()) {
                        name = local.name
                    }
                    if (cover.isNullOrBlank()) {
                        covers = BookCovers(local.coverUrl)
                    }
                    if (author?.name.isNullOrBlank()) {
                        authorList = if (local.author.isBlank()) {
                            emptyList()
                        } else {
                            listOf(BookAuthor(-1, local.author, 10))
                        }
                    }
                    if (chapterCount == 0) {
                        chapterCount = local.chapCount
                    }
                }
            } ?: argDetail
        } else {
            argDetail
        }
        // Gives null when nothing was filled in, judged by comparing the result with a newly built
        // BookInfo().
        if (detail != BookInfo()) {
            BookDetailModel(detail)
        } else null
    }

    private val isFromDeepLink: Boolean
        get() = !argDeepLink.isNullOrEmpty()

    private var guideLayout: View? = null
    private var guideStub: ViewStub? = null

    private var bookContainerFragment: BraneToFragment2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.let { intent ->
            Logger.i(TAG, "进入阅读页面，当前页面 intent ：${intent.toURI()}")
            // The continue-reading action opens MainActivity on the bookstore tab only if it is
            // not already in ActivityStack, then finishes and returns before the setup below.
            // Errors here are only logged.
            if (getIntent().action == "action_button_continue") {  // 继续阅读
                try {
                    val activityIns =
                        ActivityStack.getInstance().getActivityByName(MainActivity::class.java.simpleName)
                    if (activityIns == null) {
                        val activityIntent = Intent(this, MainActivity::class.java)
                        activityIntent.putExtra("intent_from", "intent_from_local_push");
                        activityIntent.putExtra("home_tab_type", "bookstore");
                        activityIntent.putExtra("book_id", intent.getStringExtra("book_id"))
                        activityIntent.putExtra("book_type", intent.getStringExtra("book_type"))
                        startActivity(activityIntent)
                    }
                    finish()
                    return
                } catch (e: Exception) {
                    Logger.e(
                        TAG,
                        "action button action exception: " + e.message
                    );
                }
            }
        }

        val binding = ActivityShortBookBrowserBinding.inflate(LayoutInflater.from(this))
        initStateView(binding.book)
        setContentView(binding.rootLayout)
        this.contentViewBinding = binding

        // Reading the lazy arguments here fixes their values before the fragment is built.
        traceOpenBookTechEvent()

        mStateView?.showContent()
        binding.icBack.withDebounceClick {
            finish()
        }
        ImmersionBar.with(this).statusBarColor(ColorIds.colorN0).statusBarDarkFont(true)
            .navigationBarColor(ColorIds.colorN0).navigationBarDarkIcon(true)
            .hideBar(BarHide.FLAG_HIDE_BAR).fullScreen(true).init()
        // Registered with this activity as lifecycle owner, so the callback is removed when the
        // activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)

        // 内容
        supportFragmentManager.beginTransaction().also {
            // Removes any fragment with the same tag, such as one the FragmentManager restored
            // after recreation, so only one reader fragment exists.
            supportFragmentManager.findFragmentByTag("BB_F")?.let { old ->
                it.remove(old)
            }
            val fragment = BraneToFragment2().apply {
                arguments = Bundle().apply {
                    putString(BookConstants.FILE_PATH, argBookFilePath)
                    putInt(BookConstants.BOOK_ID, argBookId)
                    putString(BookConstants.OPEN_POSITION, openPosition)
                    putString("origin_deeplink", argDeepLink)
                    putString("deeplink_source", argDeepLinkSource)
                    putString("book_chap_Down_url", argChapDownUrl)
                    putString("book_res_down_url", argResDownUrl)
                    putParcelable(DETAIL, argBookDetailData)
                    // EVENT_OPEN_CID is set only when a chapter id was parsed, so the fragment can
                    // tell "no chapter given" from chapter 0.
                    argChapId?.let { cid ->
                        putInt(EVENT_OPEN_CID, cid)
                    }
                    putString(SOURCE, argSource)
                }
            }
            bookContainerFragment = fragment
            it.replace(
                ViewIds.fragmentContainer,
                fragment,
                "BB_F"
            )
            // Does not throw if state was already saved, but the transaction may then be lost on
            // restore.
            it.commitAllowingStateLoss()
        }
    }

    /**
     * The fragment sees every touch first. Its return value is ignored, so normal dispatch always
     * follows.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        bookContainerFragment?.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    private fun traceOpenBookTechEvent() {
        TraceEvent.report(EnterBookTechEvent(argSource, argDeepLinkSource, argBookId.toString(), argDeepLink))
        if (argBookId == 0 && isFromDeepLink) {
            TraceEvent.report(DeepLinkNotValidEvent(argDeepLinkSource, argDeepLink, reason = "bid empty"))
        }
    }

    /**
     * If the fragment returns true, the press is consumed. Otherwise, and also when there is no
     * fragment, the callback disables itself and calls onBackPressed again so the default handling
     * runs. It stays disabled afterwards.
     */
    private val onBackPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            bookContainerFragment?.beforeBackPress()?.also { handle ->
                if (handle) return
            }
            isEnabled = false
            onBackPressed()
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        // The bid is read as a numeric String or an Int, as in argBookId; anything else is 0.
        val decodeBid = when (val bid: Any? = intent.extras?.get(BraneToBrowserActivity.BID)) { is String -> bid.toIntOrNull(); is Int -> bid; else -> null } ?: 0
        // Showing book 5 and receiving bid 7 finishes this screen and opens book 7 in replace
        // mode. Receiving the same bid leaves the current reading as it is.
        if (decodeBid != argBookId) {
            // replace book model
            val sourceFrom = intent.extras?.getString(BraneToBrowserActivity.SOURCE) ?: ""
            val bookDetailData: BookDetailData? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(BraneToBrowserActivity.DETAIL, BookDetailData::class.java)
            } else {
                intent.getParcelableExtra<BookDetailData>(BraneToBrowserActivity.DETAIL)
            }
            isInReader = true
            finish()
            ReaderProvider.insOrNull()
                ?.gotoBookBrowser(decodeBid, sourceFrom, bookDetailData, isBraneTo = true)
        }
    }

    /**
     * Runs after every finish, including the one in onNewIntent. Only deep-link launches with a
     * real book id ask the bookstore to switch to its short tab.
     */
    override fun finish() {
        super.finish()
        // 通知首页进行Tab跳转
        if (isFromDeepLink && argBookId != 0) {
            BookStoreService.insOrNull()?.needGotoShortTab()
        }
    }

    override fun onDestroy() {
        reportQuitBookEvent()
        super.onDestroy()
        if (!isInReader && ActivityStack.getInstance().topActivity
                is FragmentActivity
        ) {
            ArrayList<Any>()
        }
        // Skipped for an empty source, for "book_detail" and for id 0. The scope is not tied to
        // this activity, so the update keeps running after it is destroyed.
        if (argSource.isNotEmpty() && argSource != "book_detail" && argBookId > 0) {
            CoroutineScope(Dispatchers.IO).launch {
                updateBookItem(argBookId)
            }
        }
    }

    private fun reportQuitBookEvent() {
    }

    /**
     * Does nothing if the provider or the item is missing. A book that is not on the shelf has its
     * serialized epub directory deleted; a shelved book is moved to the top instead.
     */
    private suspend fun updateBookItem(bookId: Int) {
        BookShelfProvider.insOrNull()?.getBookItem(bookId)?.let { item ->
            if (!item.inShelf) {
                // delete temp book
                val dirPath = DrmPathHelper.getSerializedEpubBookDir(bookId)
                FileUtil.deleteDirectorySafe(File(dirPath))
            } else {
                item.moveShelfTop()
            }
        }
    }

}
