/*
 * Shows one short book as a page inside a paged container, with a fold mask that can cover the
 * text. The reader engine's view is placed under a small overlay layout, and the layout engine is
 * set up for short-story display. onCreate reads the arguments, then setupViewModels wires an
 * activity-scoped view model and a view model scoped to the parent fragment. After that, engine
 * callbacks report the open result and push chapter, fee and DRM events into those view models and
 * into the grandparent BraneToFragment2 (containerFrag). toggleFold moves the shared fold state:
 * it saves and restores the read position and tells the container, the presenter and the overlay.
 */
package com.torbedor.eva.readUI.braneto

import analytics.TraceEvent.Companion.report
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Message
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import constants.BookConstants
import util.BrightNessSetting
import jalmefen.BookBrowserComposite
import app.chapter.BrowserPanelHolder
import com.torbedor.base.api.LoadStatus
import com.torbedor.component.reader.api.ICoreDrawListenerMgr
import com.torbedor.component.reader.api.ICorePatchListenerMgr
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.impl.DefaultEngineCallback
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.config.ConfigMgr
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.drm.DRMHelperPlugin
import com.torbedor.component.reader.impl.dao.BookItemExt
import com.torbedor.eva.read.fee.FeeCustomServiceProvider
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.theme.ReadTheme
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.iReader.JNI.UICore
import com.torbedor.iReader.JNI.core
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.readFunc.drm.DrmError
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.FeeManager
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.push.api.CustomNotificationType
import appcontext.AppContextHolder
import common.AppForegroundMonitor
import files.FileUtil
import common.ScreenUtils
import app.binding2.DualImageBinding
import app.binding2.FrameTextBinding
import download.DownloadManager
import drm.DrmPathHelper
import reader.display.PageTurnEffects
import fee.ChapFeeIntent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.config3.withDebounceClick
import app.config3.yTranslateAnim
import log.Logger
import org.json.JSONObject
import push.provider.PushProvider2 as PushProvider
import ui.reader.PageAdListener
import reader.menu.BookMenuView as ReaderMenu
import app.recommend.tip.RecommendFooterProvider
import app.res.DrawableIds
import app.res.StringIds
import app.reading.ScreenBrightness
import bookservice.BookShelfProvider
import bellarix.ui.ShortReaderViewModel
import app.tech.book.ChapDrmErrorTechEvent
import app.tech.book.OpenBookBookIdErrorTechEvent
import app.tech.book.OpenBookResultTechEvent
import app.tech.book.OpenBookTraceTechEvent
import reader.chapter.PageTrackable
import reader.chapter.PageTrackNode as PageViewTrack
import reader.chapter.Trackable
import reader.chapter.ViewTrack
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import util.dpToPx
import payprovider.VipProvider

/**
 * BraneToFragment2 中单本短篇书的阅读页面。
 * 負責：開書、章節、字型設定、亮度、主題等。
 */
class BraneToFragment : BookFragment<BookBrowserComposite>(), PageTrackable, Trackable {
    /**
     * Built on first access, so requireActivity runs only then and throws if the fragment is not
     * attached at that moment.
     */
    private val lazyViewHelper: BrowserPanelHolder by lazy {
        BrowserPanelHolder(requireActivity())
    }
    /**
     * Created eagerly and returned by buildPresenter, so the base class and toggleFold work on the
     * same presenter instance.
     */
    val bookBrowserPresenter: BookBrowserComposite = BookBrowserComposite(this)

    /**
     * Stays -1 when the argument is missing; onCreate then reports an id-error tech event but
     * still goes on opening.
     */
    var argBookId: Int = -1
    private var openBookType: String = ""
    private var originDeeplink: String? = null
    private var deeplinkSource: String? = null
    /**
     * Gets -1 when the key is missing and null only when there are no arguments; passed to
     * getCurrentCid for the open_book_cid parameter.
     */
    private var eventOpenCid: Int? = null

    var viewModel: BookBrowserViewModel? = null
    var parentViewmodel: ShortReaderViewModel? = null
    /**
     * Null until onCreateView inflates it, which is why every UI helper reaches it through a safe
     * call.
     */
    private var binding: FrameTextBinding? = null

    /**
     * Compared with the account's live name so detainment data is reset only when a different,
     * non-blank user appears.
     */
    private var userName: String = ""
    var isVip: Boolean = false

    /**
     * Set on open success for pages that are not first in the container; toggleFold consumes it on
     * unfold and sends the chapter exposure once.
     */
    var needReportExpose: Boolean = false // 是否需要上报曝光事件
    /**
     * Starts from the arg_fold argument and is flipped only by toggleFold; it blocks the menu, the
     * button animation, container notifications and continue-reading saves while folded.
     */
    var isFold: Boolean = false // 是否处于折叠态

    /**
     * Index of this page in the container; 0 makes open and chapter exposure report at once
     * instead of being deferred.
     */
    var inParentPos: Int = -1

    /**
     * Holds the read position to return to when unfolding, taken from the READ_POSITION argument
     * or captured by toggleFold.
     */
    var lastPosition: String = ""

    /**
     * 章节数据请求是否已结束
     */
    private var chapterDataReady: Boolean = false

    /**
     * 是否等待章节信息加载完成，上报解锁方式
     */
    internal var pendingUnlockReport: Boolean = false

    /**
     * 最近一次上报解锁方式的章节
     */
    var lastReportUnlockChapter: Int = -1
    /**
     * Both flags are set and cleared only in handleMessage as the engine signals page events.
     */
    var isFirstPageShowed = false
    var isLastPageShowed = false

    internal var pageSwitchEnabled: Boolean = false

    /**
     * Last fee-page state seen by updateFeePageState, so the container and the button are updated
     * only when it changes.
     */
    var isShowFee = false

    /**
     * One listener plays two roles: a patch listener added in onCorePatchInit and a draw listener
     * plus item callback under id 1006 in onCoreDrawInit.
     */
    var pageHeaderAd = PageAdListener(this)
    var mViewTrack: ViewTrack? = null

    /**
     * Registers up to three download listeners; each is skipped when the view model, the warn
     * presenter or the listener itself is null.
     */
    override fun onAddDownObserver() {
        viewModel?.chapPackDownListener?.let {
            DownloadManager.addPackDownListener(this, it, false)
        }
        viewModel?.chapDownListener?.let {
            DownloadManager.addChapDownListener(this, it, false)
        }
        bookBrowserPresenter.getWarnEventPresenter()?.chapDownListener?.let {
            DownloadManager.addChapDownListener(this, it, false)
        }
    }

    override fun buildPresenter(): BookBrowserComposite {
        return bookBrowserPresenter
    }

    override val pageName: String
        get() = "短篇阅读器"

    override val pageType: String
        get() = "bellarix"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Events from the page tracker go through onTrackEvent, which fills in the shared book and
        // chapter parameters before they are sent.
        mViewTrack = PageViewTrack(this, view) { trackable, event, params ->
            onTrackEvent(trackable, event, params)
        }
        // The text button first reports its click with its current label, so the reported content
        // is the label from before the fold flips.
        binding?.also { viewBinding ->
            viewBinding.text.withDebounceClick {
                val obj = JSONObject()
                obj.putIfAbsent("content", viewBinding.text.text.toString())
                obj.putIfAbsent("position", "card_operation_button")
                doTrackEvent("click_bellarix_content", obj) // 上报按钮点击事件
                toggleFold()
            }
            // A tap on the mask unfolds only when this page is the container's current page, so
            // taps on a neighbouring page that is partly shown do nothing.
            viewBinding.firstView.withDebounceClick {
                if (isSelectedInParent()) {
                    toggleFold()
                }
            }
        }

        // Applies the initial fold state from the arguments once the views exist.
        refreshFoldUi()
    }

    /**
     * 更新折叠态 UI：按钮文案与遮罩可见性
     */
    private fun refreshFoldUi() {
        // Returns early before onCreateView has inflated the binding.
        val viewBinding = binding ?: return
        if (isFold) {
            viewBinding.secondView.visibility = View.VISIBLE
            viewBinding.text.text = viewBinding.root.context.getString(StringIds.foldedButtonText)
            viewBinding.firstView.visibility = View.VISIBLE
        } else {
            viewBinding.secondView.visibility = View.GONE
            viewBinding.text.text = viewBinding.root.context.getString(StringIds.unfoldedButtonText)
            viewBinding.firstView.visibility = View.GONE
        }
    }

    /**
     * 父 Fragment 视图所在的容器
     */
    val wrapperView: View?
        get() = parentFragment?.view?.parent as? ViewGroup

    /**
     * 将阅读视图添加到 parent 的最底层
     */
    fun addBookView(parent: ViewGroup) {
        // Inflates the base reader view through super.onCreateView with no container, then gives
        // it a fixed height so it matches the page slot.
        val inflater = LayoutInflater.from(context)
        val view = super.onCreateView(inflater, null, null)
        if (view != null) {
            val pFrag = containerFrag
            val pView = pFrag?.view
            // Uses the container fragment's view height when there is one, otherwise the screen
            // height; the parentFragment!! fallback throws if there is no parent fragment.
            val height = if (pFrag == null || pView == null) {
                ScreenUtils.getScreenHeight(parentFragment!!.context)
            } else {
                pView.height
            }
            view.layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                height
            )
        }
        view?.let {
            // Index 0 puts the reader view below the binding's own children, so the mask and the
            // button draw on top of the text.
            parent.addView(it, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Argument reads use fallbacks, so a missing bundle gives the defaults instead of a crash.
        argBookId = arguments?.getInt(BookConstants.BOOK_ID, -1) ?: -1
        openBookType = arguments?.getString("source", "") ?: ""
        originDeeplink = arguments?.getString("origin_deeplink", null)
        deeplinkSource = arguments?.getString("deeplink_source", null)
        eventOpenCid = arguments?.getInt("event_open_cid", -1)

        isFold = arguments?.getBoolean("arg_fold", false) ?: false
        inParentPos = arguments?.getInt("arg_page_pos", -1) ?: -1
        userName = account().name
        lastPosition = arguments?.getString(BookConstants.READ_POSITION, "") ?: ""
        // While folded, the READ_POSITION argument is replaced by createPosition(0, 0, false),
        // which matches the chapter-0 jump in toggleFold; lastPosition already holds the original
        // position to restore on unfold.
        if (isFold) {
            arguments?.putString(BookConstants.READ_POSITION, core.createPosition(0, 0, false))
        }
        // Adds to a shared set of short-book ids, and -1 goes in as well when the id argument is
        // missing.
        FeeCustomServiceProvider.braneToIds.add(argBookId)
        // The report is wrapped in a try so that a failure while reporting cannot stop onCreate.
        if (argBookId == -1) {
            try {
                OpenBookBookIdErrorTechEvent(
                    arguments.toString()
                ).report()
            } catch (e: Exception) {
                // ignore
            }
        }

        // Must run after the arguments are read, because the name and cover lookups use argBookId.
        setupViewModels()

        isVip = VipProvider.instOrNull()?.isVip() ?: false

        // Paired with the unregister in onDestroy; the listener is nulled there after it is
        // unregistered.
        AppForegroundMonitor.getInstance().register(lifecycleListener)
    }

    private fun setupViewModels() {
        // Scoped to the activity, so every short-book page in the container shares this menu and
        // language state.
        parentViewmodel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(AppContextHolder.getContext())
        ).get(ShortReaderViewModel::class.java)
        parentViewmodel!!.menuStatus.observe(this, MenuStatusChangedHandler(this))
        // Skips the change when the engine already matches, treating language mode 1 as on.
        // Example: isFan true with mode 1 returns at once; isFan false with mode 1 updates the
        // menu label and changeFanMode sets mode 2.
        parentViewmodel!!.fanModeChangeRequest.observe(this) { isFan ->
            if (isFan == (mCore.getLanguageMode() == 1)) {
                return@observe
            }

            containerFrag?.also { frag ->
                frag.menu?.setLanguageText(isFan)
            }
            changeFanMode(isFan)
        }

        // Scoped to the parent fragment's store; the cast throws if parentFragment is null at this
        // point.
        viewModel = ViewModelProvider(
            (parentFragment as ViewModelStoreOwner).viewModelStore,
            ViewModelProvider.AndroidViewModelFactory(AppContextHolder.getContext())
        ).get(BookBrowserViewModel::class.java)
        // Unlike the activity-level handler, this observer applies menu changes without checking
        // visibility.
        viewModel!!.menuStatus.observe(this, MenuStatusChangedListener(this))
        viewModel!!.windowCatalogStatus.observe(this) {
            if (it == BookBrowserViewModel.MenuStatus.Show) lazyViewHelper.show(viewModel!!) else lazyViewHelper.hide()
        }
        viewModel!!.isBraneTo = true
        viewModel!!.browserData = this
        // Name and cover are looked up by the id as a string and fall back to empty when the
        // parent model has no match.
        viewModel!!.braneToName = parentViewmodel?.findBookName(argBookId.toString()) ?: ""
        viewModel!!.braneToCover = parentViewmodel?.findBookCover(argBookId.toString()) ?: ""
        viewModel!!.bookItemLiveData?.observe(this, com.torbedor.eva.readUI.braneto.AutoOrderSyncHandler(viewModel!!)::invoke)
        // Bill and unlock syncs run in the lifecycle scope, so they are cancelled if the fragment
        // is destroyed first.
        viewModel!!.bookStatus.observe(this) { status ->
            if (status == BookBrowserViewModel.BookStatus.OpenSuccess) {
                lifecycleScope.launch {
                    viewModel?.let {
                        it.syncUntaggedBill()
                        it.syncUnlockStatus()
                    }
                }
            }
        }
        // If the app uses its own brightness, the configured value is applied; otherwise the
        // window follows the system brightness.
        viewModel!!.browserSettingBrightNess.observe(this) { brightness ->
            if (!BrightNessSetting.brightNessWithSystem) {
                // set with prefs
                ScreenBrightness.setBrightnessToConfig(activity, brightness)
            } else {
                ScreenBrightness.setBrightnessToSystem(activity)
            }
        }
        // Only positive values send the exposure again; 0 and negative values are ignored.
        viewModel!!.reReportChapter.observe(this) {
            if (it > 0) {
                traceChapterExposeEvent()
            }
        }
        // A failed catalog load still counts as chapter data being ready, so a pending unlock
        // report is not held back forever.
        viewModel!!.windowCatalogDataStatus.observe(this) {
            if (it == LoadStatus.Fail) {
                chapterDataReady = true
                reportPendingUnlock()
            }
        }
        // Each asset update marks the data ready and flushes a pending report; only the first page
        // sends the chapter exposure here, and other pages defer it.
        viewModel!!.originChapterAsset.observe(this) {
            chapterDataReady = true
            reportPendingUnlock()
            if (inParentPos == 0) {
                traceChapterExposeEvent()
            }
        }
        // Null and non-positive rewards show nothing; for example, 0 gives no toast and 30 shows
        // "+30 ".
        viewModel!!.balanceDetainmentRewardLiveData.observe(this) { reward ->
            reward?.takeIf { it > 0 }?.let { showRewardToast(it) }
        }
        // A blank name is ignored, so only a switch to another named account clears the detainment
        // data.
        account().liveName.observe(this) { newUserName ->
            if (newUserName.isNotBlank() && newUserName != userName) {
                userName = newUserName
                viewModel!!.resetDetainmentData()
            }
        }
        // Any non-null theme makes the engine lay out the page again.
        viewModel!!.browserSettingTheme.observe(this, NightThemeListener(viewModel!!, this)::invoke)
    }

    /**
     * Every key goes in through putIfAbsent, so values the caller already set win, and the method
     * always returns true.
     */
    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        params?.putIfAbsent("page", pageName)
        params?.putIfAbsent("page_type", pageType)
        params?.putIfAbsent("open_book_type", openBookType)
        params?.putIfAbsent("book_id", argBookId.toString())
        // When there is no container this writes the string "null", because toString is called on
        // a null id.
        params?.putIfAbsent("from_book_id", containerFrag?.getArgBookId().toString())
        // Uses the opened book's name and falls back to the loaded detail when there is no book or
        // it has no name.
        var bookName = browserData.mBook?.getBookItem()?.mName
        if (browserData.mBook == null || bookName == null) {
            bookName = viewModel?.bookDetail?.value?.book?.name
        }
        params?.putIfAbsent("book_name", bookName)
        // reading_mode stays null until a page-turn effect setting has been published.
        val value = viewModel?.browserSettingTurnBookEffectMode?.value
        val modeLabel = if (value != null) with(PageTurnEffects) { value.dispalyName(
            AppContextHolder.getContext()
        ) } else null
        params?.putIfAbsent("reading_mode", modeLabel)
        // Chapters are reported 1-based. Example: currentChapIndex 2 gives cid "3", chapter_status
        // is looked up for 3, and can_read is checked with index 2.
        params?.putIfAbsent("cid", "${browserData.currentChapIndex + 1}")
        params?.putIfAbsent(
            "locking_chapter",
            viewModel?.originChapterAsset?.value?.getLockingChapter()?.toString() ?: "-1"
        )
        params?.putIfAbsent(
            "chapter_status",
            viewModel?.originChapterAsset?.value?.getChapterShortUnlockType(
                browserData.currentChapIndex + 1
            ) ?: ""
        )
        params?.putIfAbsent(
            "can_read",
            if ((viewModel?.originChapterAsset?.value?.chapterCanRead(browserData.currentChapIndex)
                    ?: false)
            ) 1 else 0
        )
        return true
    }

    /**
     * Flushes any pending unlock report and detaches the book item from this lifecycle before
     * super tears the reader down.
     */
    override fun onDestroy() {
        reportPendingUnlock()
        val item = browserData.mBook?.getBookItem() as? BookItemExt
        item?.lifecycleOwner = null
        AppForegroundMonitor.getInstance().unregister(lifecycleListener)
        lifecycleListener = null
        super.onDestroy()
    }

    /**
     * Clears the flag before reporting, so calls from the observers and from onDestroy report at
     * most once for each pending request, and only for a readable chapter.
     */
    private fun reportPendingUnlock() {
        if (pendingUnlockReport) {
            pendingUnlockReport = false
            if (viewModel?.originChapterAsset?.value?.chapterCanRead(currentChapIndex) == true) {
                reportUnlockType()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding must exist before addBookView, which inserts the reader view into its root.
        binding = FrameTextBinding.inflate(inflater, container, false)
        val root = binding!!.root
        addBookView(root)
        return root
    }

    /**
     * Nullable so onDestroy can drop the reference after unregistering it.
     */
    private var lifecycleListener: AppForegroundMonitor.Listener? = object :
        AppForegroundMonitor.Listener {
        // Returning to the foreground removes any continue-reading notification that is showing.
        override fun onForeground() {
            PushProvider.instOrNull()?.hideCustomNotification()
        }

        override fun onBackground() {
            // Only a page that is added, not detached and visible posts the notification; the book
            // data comes from the parent model's current book, not from this page's arguments.
            if (isAdded && !isDetached && isVisible) {
                PushProvider.instOrNull()?.hideCustomNotification()
                val book = parentViewmodel?.curBook
                val bookId = parentViewmodel?.curBookId ?: 0
                val params = HashMap<String, Any>().also {
                    it["book_name"] = book?.bookItem?.mName ?: ""
                    // Chapter is 1-based, for example read index 4 sends 5, and 0 is sent when
                    // there is no book.
                    it["book_chapter"] = book?.bookItem?.let { item -> item.mReadCatalogIndex + 1 } ?: 0
                    it["book_cover"] =
                        BookShelfProvider.insOrNull()?.getBookItem(bookId)?.coverUrl ?: ""
                    it["book_id"] = bookId
                    it["book_type"] = "short"
                }
                PushProvider.instOrNull()
                    ?.showCustomNotification(CustomNotificationType.CONTINUE_READING, params)
            }
        }
    }

    override fun onInitReadConfig(core: LayoutCore) {
        super.onInitReadConfig(core)
        core.setEnableRemoveCopyRightPage(true) // 不显示版权页
        core.setEnableRemoveChapterEndSpace(true) // 去除章节尾部空白
        core.setEnableLayoutFeeHtmlOnePage(true)
        core.setLayoutHAlign(UICore.LAYOUT_H_ALIGN_ENUM.LAYOUT_H_ALIGN_LEFT)
        core.setConfigTextIndent(0f) // 段首缩进
        core.setEnableRemoveChapterTitle(true)// 去除标题
        core.setEnableAdMode(true)
        core.setEnableDrawBarInfo(false)// 不绘制信息栏
        core.setConfigPadding(dpToPx(20), 0, dpToPx(20), 0)
        core.setConfigInfobarH(0) // 信息栏高度为0
        core.setConfigLineSpacePer(0.6f) // 行间距
        core.setConfigSectSpacePer(1f)
        core.setEnableShortStoryMode(true)
        core.setConfigFontFamily("System") // 使用系统字体
        core.setConfigFontEnFamily("System")
        core.setConfigFontSize(dpToPx(18f)) // 18dp 字号
        core.setConfigEffectMode(3)
        // Language 1 is the value changeFanMode uses for true, so new pages start in the mode the
        // language observer compares against.
        core.setConfigLanguage(1) // 默认文本繁体
    }

    /**
     * Posts Hide to the shared model so the other pages animate their buttons back.
     */
    override fun hideMenu() {
        super.hideMenu()
        parentViewmodel?.menuStatus?.postValue(BookBrowserViewModel.MenuStatus.Hide)
    }

    /**
     * While folded, a menu request unfolds the page instead; otherwise the menu opens only if the
     * parent model allows it.
     */
    override fun showMenu() {
        if (isFold) {
            toggleFold()
            return
        }
        if (parentViewmodel?.enableShowMenu == true) {
            super.showMenu()
            parentViewmodel?.menuStatus?.postValue(BookBrowserViewModel.MenuStatus.Show)
        }
    }

    /**
     * Show lifts the text button by 48dp plus the navigation bar height and Hide brings it back to
     * 0; folded pages never move it.
     */
    private fun applyMenuStatus(status: BookBrowserViewModel.MenuStatus) {
        if (status == BookBrowserViewModel.MenuStatus.Show) {
            if (!isFold) {
                binding?.text?.let { view ->
                    val navigationBarHeight = activity?.let { ReaderMenu.getNavigationBarHeight(it) } ?: 0
                    // Example: with a 100 px navigation bar the offset is dpToPx(48) + 100, and
                    // the button animates to minus that value.
                    val offset = dpToPx(48) + navigationBarHeight
                    view.yTranslateAnim(view.translationY, -offset.toFloat())
                }
            }
        } else {
            if (!isFold) {
                binding?.text?.let { view ->
                    view.yTranslateAnim(view.translationY, 0f)
                }
            }
        }
    }

    internal fun updateBookFloatVisibility(position: Int) {
        binding?.text?.visibility = if ((isFinalPage())) View.GONE else View.VISIBLE
    }

    /**
     * Handles three cases. Not opened: open the book. Opened successfully: tell the engine the
     * chapter download finished so it lays out again. Opened but not successful: open at the
     * position and start the chapter fee flow for chapId.
     */
    private fun openFeeChapter(fragment: BraneToFragment, chapId: Int) {
        if (fragment.mCore.isBookOpened) {
            if (fragment.mBookOpenSuccess) {
                fragment.mCore.notifyDownLoadChapFinish(true)
            } else {
                fragment.mBook?.openPosition()
                val chapFeeIntent = ChapFeeIntent(
                    AbsFeeIntent.FeeType.CHAP,
                    false,
                    fragment.mBookId,
                    chapId,
                    null
                )
                FeeManager.getInstance().startFee(chapFeeIntent)
            }
        } else {
            fragment.mBook?.openBook()
        }
    }

    /**
     * Rechecks VIP on a fee page when the user comes back. A recharge flag marks VIP and returns
     * at once, which skips the tracking, brightness and enter_read_page steps below.
     */
    override fun onResume() {
        super.onResume()

        // Only a newly found VIP state tells the fee presenter, for the current chapter.
        if (!isVip && isFeePage() && activity != null) {
            if (viewModel?.rechargeSuccess == true) {
                isVip = true
                return
            }
            val vipInst = VipProvider.instOrNull()
            if (vipInst != null && vipInst.isVip()) {
                isVip = true
                getPresenter()?.getFeePresenter()?.onVipPurchaseSuccess(browserData.currentChapIndex)
            }
        }
        mViewTrack?.doTrackEvent("__event_page_on_resume", null)
        viewModel?.browserSettingBrightNess?.value?.also {
            if (!BrightNessSetting.brightNessWithSystem) {
                Logger.i("BB_VM", "brightness it：$it")
                ScreenBrightness.setBrightnessToConfig(activity, it)
            } else {
                ScreenBrightness.setBrightnessToSystem(activity)
            }
        }

        // open_book_cid falls back to -1 when there is no view model.
        JSONObject().also {
            it.putIfAbsent(
                "open_book_cid",
                "${viewModel?.getCurrentCid(eventOpenCid) ?: -1}"
            )
        }.also {
            doTrackEvent("enter_read_page", it)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Folded pages do not forward chapter changes, since they only show the chapter-0 preview.
     */
    fun onChapterChange() {
        if (!isFold) {
            containerFrag?.onChapterChange(inParentPos, mCore.chapterNameCur)
        }
    }

    /**
     * Updates the saved config and the engine language, then applyConfigChange lays the text out
     * again; 1 is used for true and 2 for false.
     */
    @SuppressLint("RestrictedApi")
    fun changeFanMode(isFan: Boolean) {
        ConfigMgr.getInstance().readConfig.changeLanguage(isFan)
        mCore.setConfigLanguage(if (isFan) 1 else 2)
        mCore.applyConfigChange()
    }

    /**
     * A new callback object is built on each call; each override routes one engine event into the
     * view models, the container or tech reporting.
     */
    override fun onInitEngineCallback(): IEngineCallback {
        return object : DefaultEngineCallback() {

            /**
             * Copies VIP and free flags only if the detail is already loaded;
             * BookDetailLoadedHandler, added below, covers a detail that arrives later.
             */
            override fun onBookOpenSuccess() {
                bookItemExt?.also { item ->
                    viewModel?.bookDetail?.value?.book?.also {
                        item.setVip(it.isVipBook())
                        item.setFree(it.isFreeBook())
                    }
                }
                OpenBookResultTechEvent(
                    openBookType,
                    deeplinkSource,
                    argBookId.toString(),
                    originDeeplink,
                    "success",
                    ""
                ).report()
                // The first page reports open now; other pages set needReportExpose so the
                // exposure is sent when they are unfolded.
                if (inParentPos == 0) {
                    reportOpen()
                } else {
                    needReportExpose = true
                }
                Logger.i(TAG, "开书成功")
                // Saving is skipped while folded, because the folded view is forced to chapter 0.
                if (!isFold) {
                    // 保存当前章节
                    viewModel?.saveContinueReadData(mBookId, mCore.chapterNameCur)
                }
                (mCore.catalogItemCur as? ChapterItem)?.also {
                    viewModel?.notifyCatalogChangeReadingChapter(it.id)
                }
                containerFrag?.childOpenedBook(
                    inParentPos,
                    mBook,
                    argBookId, mSetting
                )
                viewModel?.isHtmlFeePageCur = isFeePage()
                viewModel?.requestBookOpenIfNeed()
                viewModel?.bookStatus?.postValue(BookBrowserViewModel.BookStatus.OpenSuccess)
                // Observing here handles a book detail that is posted after the open succeeds.
                viewModel?.bookDetail?.observe(this@BraneToFragment, BookDetailLoadedHandler(this@BraneToFragment)::invoke)
                // The shelf check runs on the IO dispatcher, away from the main thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    viewModel?.requestBookInShelf(true)
                    ReadStatusSyncCoroutine(this@BraneToFragment).run()
                    ShelfAddCheckCoroutine(this@BraneToFragment).run()
                }
            }

            /**
             * Reports the errno with the open context and posts OpenFail for observers of
             * bookStatus.
             */
            override fun onBookOpenFailed(errno: Int): Boolean {
                Logger.i(TAG, "onBookOpenFailed")
                OpenBookResultTechEvent(
                    openBookType,
                    deeplinkSource,
                    argBookId.toString(),
                    originDeeplink,
                    "failed",
                    errno.toString()
                ).report()
                viewModel?.bookStatus?.postValue(BookBrowserViewModel.BookStatus.OpenFail)
                return true
            }

            /**
             * Same rule as open success: the forced chapter-0 position of a folded page is not
             * saved as progress.
             */
            override fun onBookClose() {
                Logger.i(TAG, "onBookClose")
                if (!isFold) {
                    viewModel?.saveContinueReadData(mBookId, mCore.chapterNameCur)
                }
            }

            /**
             * Logs and reports every DRM error, then retries only the cases it can recover from.
             */
            override fun onDrmFailed(
                error: DrmError,
                positionId: Int,
                extra: Any?
            ) {
                Logger.i(
                    "SBB_F",
                    "【$positionId】阅读组件回调 DRM 错误，错误原因：$error"
                )
                super.onDrmFailed(error, positionId, extra)
                ChapDrmErrorTechEvent(mBookId, positionId, error.name).report()
                // Network or service failures delete both cached DRM files for that chapter before
                // retrying, so the retry cannot reuse them.
                when (error) {
                    DrmError.NetInvalid, DrmError.ServiceFail -> {
                        FileUtil.deleteFileSafe(
                            DrmPathHelper.getSerializedEpubDrmExpandPath(mBookId, positionId)
                        )
                        FileUtil.deleteFileSafe(
                            DrmPathHelper.getSerializedEpubChapPathName(mBookId, positionId)
                        )
                        openFeeChapter(this@BraneToFragment, positionId)
                    }

                    // A server time is fetched only when none is cached (sServerTime is 0), and
                    // DrmTimeStampListener retries the chapter when it arrives; if a time is
                    // already cached nothing happens.
                    DrmError.TimeStampInvalid -> {
                        if (DRMHelperPlugin.sServerTime == 0L) {
                            DRMHelperPlugin().apply {
                                setDRMTimeStampListener(
                                    DrmTimeStampListener(
                                        this@BraneToFragment,
                                        positionId
                                    )
                                )
                            }.getTimeStamp()
                        }
                    }

                    else -> {}
                }
            }

            /**
             * Null messages are dropped; info and warn are only logged, and error is also reported
             * with the open context.
             */
            override fun onEngineTrace(level: IEngineCallback.TraceLevel, msg: String?) {
                msg?.also {
                    when (level) {
                        IEngineCallback.TraceLevel.info -> {
                            Logger.i(TAG, msg)
                        }

                        IEngineCallback.TraceLevel.warn -> {
                            Logger.w(TAG, msg)
                        }

                        IEngineCallback.TraceLevel.error -> {
                            Logger.e(TAG, msg)
                            OpenBookTraceTechEvent(
                                openBookType,
                                deeplinkSource,
                                argBookId.toString(),
                                originDeeplink,
                                msg
                            ).report()
                        }

                        else -> {}
                    }
                }
            }

            /**
             * Chapter data is requested only when the book is open; otherwise the event is only
             * logged as an error.
             */
            override fun onChapListLoaded(chapterCount: Int, isLoaded: Boolean) {
                Logger.i("SBB_F", "阅读组件回调章节目录加载成功")
                super.onChapListLoaded(chapterCount, isLoaded)
                if (mCore.isBookOpened) {
                    viewModel?.originChapterListIsLoaded = true
                    viewModel?.loadOriginChapterListIfNeed(true)
                    viewModel?.loadOriginChapterAssetIfNeed()
                } else {
                    Logger.e(TAG, "阅读器未打开，组件返回章节加载成功")
                }
            }

            /**
             * Catalog and content version changes both trigger the same catalog refresh.
             */
            override fun onChapListVersionChange(
                oldVersion: Int,
                newVersion: Int
            ) {
                viewModel?.onCatalogVersionChanged(this@BraneToFragment.activity)
            }

            override fun onChapContentVersionChange(
                oldVersion: Int,
                newVersion: Int
            ) {
                viewModel?.onCatalogVersionChanged(this@BraneToFragment.activity)
            }

            /**
             * presenter!! throws if the presenter does not exist yet when the engine starts its
             * patches.
             */
            override fun onCorePatchInit(corePatchProvider: ICorePatchListenerMgr) {
                Logger.i("SBB_F", "onCorePatchInit")
                corePatchProvider.setFeePageListener(getPresenter()!!.feePageListener)
                corePatchProvider.addAdPatchListener(pageHeaderAd)
            }

            /**
             * The fee and header-ad listeners are registered only when a presenter exists; the UI
             * draw listener is always set.
             */
            override fun onCoreDrawInit(coreDrawProvider: ICoreDrawListenerMgr) {
                Logger.i("SBB_F", "onCoreDrawInit")
                coreDrawProvider.setCoreDrawUIListener(CoreDrawUiListener())
                getPresenter()?.let {
                    coreDrawProvider.addAdDrawListener(
                        1002,
                        it.feeOrderDrawListener
                    )
                    coreDrawProvider.addAdItemCallback(
                        1002,
                        it.feeOrderPageCallback
                    )
                    coreDrawProvider.addAdDrawListener(
                        1006,
                        pageHeaderAd
                    )
                    coreDrawProvider.addAdItemCallback(
                        1006,
                        pageHeaderAd
                    )
                }
            }

            @SuppressLint("RestrictedApi")
            override fun onNavigateInit(navigate: Navigate) {
                Logger.i("SBB_F", "onNavigateInit")
                navigate.setOnNavigateListener(ReaderNavigateListener(this@BraneToFragment))
            }

            /**
             * Turns on the engine edition flag and passes the setting object to the container for
             * this page index.
             */
            @SuppressLint("RestrictedApi")
            override fun onSettingInit(setting: Setting) {
                Logger.i(TAG, "初始化 阅读设置")
                core.enableHaiWaiEdition()
                containerFrag?.childBookSetting(inParentPos, mSetting)
            }

            /**
             * The cast throws if the provider set holds a footer provider of another type.
             */
            override fun onFooterPatchInit() {
                super.onFooterPatchInit()
                (mBookBrowserPresenter.mProviderSet.footerPatchProvider as RecommendFooterProvider).setFragment(this@BraneToFragment, mBook)
            }

        }
    }

    /**
     * Does nothing until onViewCreated has created mViewTrack; the book name falls back to empty.
     */
    fun reportOpen() {
        mViewTrack?.also {
            val params = JSONObject()
            params.putIfAbsent("page", "短篇阅读器")
            params.putIfAbsent("open_book_type", openBookType)
            params.putIfAbsent("open_book_cid", "${viewModel?.getCurrentCid(eventOpenCid) ?: -1}")
            params.putIfAbsent("book_id", argBookId.toString())
            params.putIfAbsent("book_name", browserData.mBook?.getBookItem()?.mName ?: "")
            it.doTrackEvent("enter_bellarix_page", params)
        }
    }

    fun reportUnlockType() {}

    /**
     * Builds a toast with a custom view from the app context, using the night or day background of
     * the current theme, or the default theme when none has been published yet.
     */
    private fun showRewardToast(reward: Int) {
        val toast = Toast(AppContextHolder.getContext())
        val toastBinding = DualImageBinding.inflate(
            LayoutInflater.from(AppContextHolder.getContext()), null, false
        )
        val theme = viewModel?.browserSettingTheme?.value ?: ReadTheme.DEF_THEME.theme
        if (theme.isNightMode) {
            toastBinding.leftImage.setBackgroundResource(DrawableIds.toastBgNight)
        } else {
            toastBinding.leftImage.setBackgroundResource(DrawableIds.toastBgDay)
        }
        toastBinding.labelText.text = buildRewardText(reward)
        toast.view = toastBinding.root
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }

    /** 奖励数量与单位文案，数量字号大于单位 */
    private fun buildRewardText(count: Int): SpannableStringBuilder {
        // Example: count 5 gives "+5 " in bold at 20dp, followed by the unit text at 16dp; both
        // sizes are in dip because the second span argument is true.
        val countSizeSpan = AbsoluteSizeSpan(20, true)
        val unitSizeSpan = AbsoluteSizeSpan(16, true)
        val boldSpan = StyleSpan(Typeface.BOLD)
        val countText = "+$count "
        val countSpannable = SpannableString(countText)
        countSpannable.setSpan(countSizeSpan, 0, countText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        countSpannable.setSpan(boldSpan, 0, countText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // The unit is empty when the fragment has no context, and the toast then shows only the
        // count.
        val unitText = context?.getString(StringIds.rewardUnit) ?: ""
        val unitSpannable = SpannableString(unitText)
        unitSpannable.setSpan(unitSizeSpan, 0, unitText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        unitSpannable.setSpan(StyleSpan(Typeface.BOLD), 0, unitText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val builder = SpannableStringBuilder()
        builder.append(countSpannable).append(unitSpannable)
        return builder
    }

    /**
     * Null when no book is open or its item is not a BookItemExt.
     */
    val bookItemExt: BookItemExt?
        get() = mBook?.getBookItem() as? BookItemExt

    /**
     * The container is the grandparent fragment; this is null whenever the nesting differs.
     */
    val containerFrag: BraneToFragment2?
        get() = parentFragment?.parentFragment as? BraneToFragment2

    override fun onBeforeExitReader(): Boolean {
        return false
    }

    /**
     * The button is hidden on a fee page or on the tail page of the last chapter.
     */
    fun isFinalPage(): Boolean {
        return isFeePage() || isLastChapter()
    }

    /**
     * Example: chapterCount 3, index 2 and a tail page gives true; with no book, 0 is compared
     * with -1, which gives false.
     */
    fun isLastChapter(): Boolean {
        return (mBook?.currChapIndex ?: 0) == (mBook?.chapterCount ?: 0) - 1 && mCore.isChapTailPageCur
    }

    /**
     * Tracks page-edge state for the container's swipe handling and always passes the message on
     * to super.
     */
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            // Message 90059 clears both edge flags.
            90059 -> {
                isFirstPageShowed = false
                isLastPageShowed = false
            }

            // Message 90006 marks the first page; a non-first page that is being dragged down
            // disables touch in the container.
            90006 -> {
                isFirstPageShowed = true
                isLastPageShowed = false
                if (inParentPos != 0) {
                    if (containerFrag?.isTouchMovingDown() == true) {
                        containerFrag?.setUserTouchEnable(false)
                    }
                }
            }

            // Messages 90007 and 90008 act only on a final page during an upward drag, disabling
            // touch only for the selected page that is not the last book. Example: bookCount 4 and
            // position 3 leaves touch enabled.
            90007, 90008 -> {
                if (isFinalPage()) {
                    if (containerFrag?.isTouchMovingUp() == true) {
                        isLastPageShowed = true
                        isFirstPageShowed = false
                        val frag = containerFrag
                        if (frag != null && inParentPos == frag.getCurrentSelect()
                            && inParentPos != frag.bookCount() - 1
                        ) {
                            containerFrag?.setUserTouchEnable(false)
                        }
                    }
                }
            }
        }
        return super.handleMessage(msg)
    }

    /**
     * Needs the core to be initialized, the current page to be an HTML fee page and that page to
     * have ad items.
     */
    fun isFeePage(): Boolean {
        return isCoreInited && mCore.isHtmlFeePageCur && mCore.curtPageAdList.isNotEmpty()
    }

    /**
     * Acts only on a change, updating the container (unless folded) and the button visibility.
     */
    internal fun updateFeePageState() {
        val isFeePage = isFeePage()
        if (isShowFee != isFeePage) {
            isShowFee = isFeePage
            if (!isFold) {
                containerFrag?.childShowFee(inParentPos, isFeePage)
            }
            binding?.text?.visibility = if (isFeePage) View.GONE else View.VISIBLE
        }
    }

    /**
     * Notifies the container only when paging is idle, the page is unfolded and it is the selected
     * page.
     */
    fun onDownloadFeeSuccess() {
        // 滚动停止并且未处于fold状态，notify当前选中的Fragment
        if (parentViewmodel?.pageScrollStateData?.value == ViewPager2.SCROLL_STATE_IDLE && !isFold) {
            if (containerFrag?.getCurrentSelect() == inParentPos) {
                // 通知当前选中的Fragment
                containerFrag?.childDownLoadSuccess()
            }
        }

    }

    /**
     * Sends the content exposure with position "chapter"; the tracking helper adds the common
     * parameters.
     */
    fun traceChapterExposeEvent() {
        val params = JSONObject()
        params.putIfAbsent("position", "chapter")
        doTrackEvent("get_bellarix_content", params)
    }

    /**
     * Compares instances, so only the exact page object the container reports counts as selected.
     */
    fun isSelectedInParent(): Boolean {
        return containerFrag?.getCurrentPage() == this
    }

    /**
     * Flips the fold and moves the reader, then tells the container, the presenter and the
     * overlay, in that order.
     */
    private fun toggleFold() {
        isFold = !isFold
        if (isFold) {
            // The position must be captured before the jump to chapter 0, or the chapter-0
            // position would be saved; it is empty when there is no book.
            lastPosition = mBook?.currReadPostion ?: ""
            browserData.mNavigate?.onGotoChap(0)
        } else {
            browserData.mNavigate?.onGotoPosition(lastPosition)
            // 补发章节曝光事件
            if (this.needReportExpose) {
                this.needReportExpose = false
                traceChapterExposeEvent()
            }
        }
        containerFrag?.changeChildFoldStatus(inParentPos, isFold)
        bookBrowserPresenter.onFoldStatusChange(isFold)
        refreshFoldUi()
    }

    /**
     * TAG is shared by the engine callback logs.
     */
    companion object {
        private const val TAG = "SBB_F"
    }

    /**
     * Applies activity-level menu changes only to a visible page with the user-visible hint, so
     * hidden pages keep their button in place.
     */
    class MenuStatusChangedHandler(private val inst: BraneToFragment) :
        Function1<BookBrowserViewModel.MenuStatus, Unit> {
        override fun invoke(it: BookBrowserViewModel.MenuStatus) {
            if (inst.isVisible && inst.userVisibleHint)
                inst.applyMenuStatus(it)
        }
    }

    /**
     * A non-null theme lays out the page again, but only after the core is initialized.
     */
    class NightThemeListener(
        private val vm: BookBrowserViewModel,
        private val fragment: BraneToFragment
    ) :
        Function1<ThemeBean?, Unit> {

        /**
         * 主题变化后刷新阅读内容
         */
        override fun invoke(theme: ThemeBean?) {
            if (theme != null && fragment.isCoreInited) {
                fragment.mCore.applyConfigChange()
            }
        }
    }

    /**
     * Applies the parent-fragment model's menu status without any visibility check.
     */
    class MenuStatusChangedListener(private val inst: BraneToFragment) :
        Function1<BookBrowserViewModel.MenuStatus, Unit> {
        override fun invoke(it: BookBrowserViewModel.MenuStatus) {
            inst.applyMenuStatus(it)
        }
    }

    /**
     * Retries the failed chapter through openFeeChapter once the server time is ready.
     */
    class DrmTimeStampListener(
        private val fragment: BraneToFragment,
        private val positionId: Int
    ) :
        drm.DrmTimeStampListener {

        override fun onComplete(timeStamp: String) {
            fragment.openFeeChapter(fragment, positionId)
        }

        override fun onError(param: String?) {
            fragment.openFeeChapter(fragment, positionId)
        }
    }

    /**
     * Only true is written, so a false value never clears a switch that is already open.
     */
    class AutoOrderSyncHandler(private val vm: BookBrowserViewModel) :
        Function1<Boolean, Unit> {
        override fun invoke(it: Boolean) {
            if (it) {
                vm.autoOrderSwitchOpen = it
            }
        }
    }

    /**
     * Ignores a null detail or book; otherwise copies the VIP and free flags onto the current book
     * item, if there is one.
     */
    class BookDetailLoadedHandler(private val inst: BraneToFragment) :
        Function1<BookDetailModel?, Unit> {
        override fun invoke(detail: BookDetailModel?) {
            val book = detail?.book ?: return
            inst.bookItemExt?.also {
                it.setVip(book.isVipBook())
                it.setFree(book.isFreeBook())
            }
        }
    }

}
