/*
 * Hosts the book reader screen: it opens a book through the engine callback, then drives the menu,
 * the banner ad, dialogs shown on back press and on fee pages, and tracking events. State is
 * shared with an activity-scoped BookBrowserViewModel, whose LiveData observers, registered in
 * onCreate, react to menu, theme, chapter-asset, cashier and banner changes. The engine callback
 * fills the view model as the book opens, and it wires presenter listeners into the core's draw
 * and patch hooks. observeViewModel must run before anything reads the viewModel field, and
 * onDestroy undoes the banner and foreground hooks that were set up earlier.
 */
package com.torbedor.eva.readUI

import ad.reward.AdManager
import ad.reward.BannerAdManager
import reader.AdConfigManager
import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import constants.BookConstants
import app.config3.withDebounceClick
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.api.LoadStatus
import com.torbedor.component.reader.api.ICoreDrawListenerMgr
import com.torbedor.component.reader.api.ICorePatchListenerMgr
import com.torbedor.component.reader.api.IEngineCallback
import com.torbedor.component.reader.impl.DefaultEngineCallback
import com.torbedor.component.reader.browser.control.Navigate
import com.torbedor.component.reader.browser.control.Setting
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.component.reader.drm.DRMHelperPlugin
import com.torbedor.component.reader.impl.dao.BookItemExt
import com.torbedor.dialog.data.BalanceDetainmentBean
import com.torbedor.eva.readUI.theme.ReadTheme
import com.torbedor.eva.readUI.ui.fee.SingleChapOrderView
import com.torbedor.eva.readUI.ui.view.JalmeFenLayout as ChapterUnlockLayout
import com.torbedor.eva.readUI.ui.view.PayDetainmentBall
import com.torbedor.eva.readUI.braneto.CoreDrawUiListener
import com.torbedor.iReader.JNI.UICore
import com.torbedor.iReader.JNI.core
import com.torbedor.iReader.JNI.parser.ChapterItem
import com.torbedor.readFunc.drm.DrmError
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.FeeManager
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.VipEntranceData
import com.torbedor.readnovel.wallet.api.model.PayDetainment
import read.config.ReadCommonConfig
import app.binding2.ReaderOverlayBinding
import databinding.RewardToastBinding
import reader.dialog.BalanceDetainmentDialog
import dialog.BookRecommendDialog
import reader.dialog.RecommendBookDialog as RecommendBookListDialog
import util.dpToPx
import download.DownloadManager.addChapDownListener
import download.DownloadManager.addPackDownListener
import drm.DrmPathHelper
import drm.DrmTimeStampListener
import fee.ChapFeeIntent
import app.reader.browser.ReaderPanel
import app.utils.DateUtils
import app.reading.ScreenBrightness
import reader.display.PageTurnEffects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import log.Logger
import reader.menu.BookMenuView as ReaderMenuDialog
import app.chapter.BrowserPanelHolder as BookMenuViewHolder
import org.json.JSONObject
import push.provider.PushProvider2 as PushProvider
import app.reader.feeorder.ChapterOrderDialog as ShowAdRechargeDialogHolder
import app.recommend.tip.RecommendFooterProvider
import res.R
import payprovider.PayDetainmentProvider
import payprovider.VipProvider
import util.BrightNessSetting
import bookservice.BookShelfProvider
import app.tech.book.ChapDrmErrorTechEvent
import app.tech.book.OpenBookBookIdErrorTechEvent
import app.tech.book.OpenBookResultTechEvent
import app.tech.book.OpenBookTraceTechEvent
import analytics.TraceEvent.Companion.report
import reader.chapter.PageTrackNode
import reader.chapter.PageTrackable as TrackEventHandler
import reader.chapter.TrackNode
import reader.chapter.Trackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import files.FileUtil
import common.AppForegroundMonitor as ForegroundMonitor
import common.ScreenUtils
import appcontext.AppContextHolder as ScreenUtilsContext
import com.torbedor.readnovel.reader.ui.R as ReaderUiR

/**
 * 书籍阅读器主 Fragment
 */
class BookBrowserFragment :
    BookFragment<BookBrowserPresenter>(), TrackEventHandler, Trackable {
  /**
   * Created eagerly with this fragment, and buildPresenter hands back this same instance, so the
   * base class's presenter and this field are one object.
   */
  val bookBrowserPresenter: BookBrowserPresenter = BookBrowserPresenter(this)
  override fun buildPresenter(): BookBrowserPresenter {
    return bookBrowserPresenter
  }

  override fun onBeforeExitReader(): Boolean {
    return false
  }

  /**
   * Stays null when there are no arguments at all, and is -1 when the arguments lack the key;
   * onResume passes it to getCurrentCid for the enter_read_page event.
   */
  private var eventOpenCid: Int? = null

  // 传参
  private var openSource = ""

  /**
   * Both deeplink fields stay null when the arguments lack them, and they are only passed through
   * to the open-book tech events.
   */
  private var originDeeplink: String? = null

  private var deeplinkSource: String? = null

  /**
   * -1 means the arguments carried no book id; onCreate reports that case as a tech event, and the
   * value is sent as book_id in every tracked event.
   */
  var argBookId: Int = -1

  /**
   * Set when catalog data fails to load or a chapter asset arrives; the allChapCanRead observer
   * ignores its updates until this is true.
   */
  private var needReloadAfterFail: Boolean = false

  /**
   * Set to true only by the allChapCanRead observer; nothing in this class resets it.
   */
  var allChapReadable = false

  var viewModel: BookBrowserViewModel? = null

  var currentPageIndex = 0

  /**
   * 1 means no matching gear was found, so the dialog anchors to a fixed screen point and
   * collapses into a floating ball; 2 means a gear in the chapter order view was located, and
   * dialog changes are applied to that view.
   */
  private var payDetainmentState = 1
  /**
   * Absolute end of the countdown in epoch millis; it is reused when the dialog is reopened from
   * the ball, so the countdown does not restart.
   */
  private var payDetainmentEndTime = 0L
  /**
   * Screen coordinates passed to the pay detainment dialog; (-1, -1) until
   * updatePayDetainmentPosition runs.
   */
  private var payDetainmentPosition = Pair(-1, -1)

  /**
   * Last position seen by updatePageDirection; all three at zero is taken as "not yet seeded".
   */
  private var lastChapterIndex: Int = 0
  private var lastCatalogIndex: Int = 0
  private var lastPageIndex: Int = 0

  enum class PageDirection { FORWARD, BACKWARD, SAME }

  /**
   * Result of the latest updatePageDirection call, read by isForwarding and isBackwarding.
   */
  private var pageDirection = PageDirection.SAME

  /**
   * The catalog index left by the latest chapter change, reset to the current one by a page move
   * within the chapter; compared against lastCatalogIndex in isChapterJump.
   */
  private var chapterJumpCatalogIndex = 0

  var lastReportUnlockChapter = -1
  /**
   * One-shot flag consumed by retryLoad, which clears it before deciding whether to report the
   * unlock.
   */
  var pendingUnlockReport = false

  /**
   * Seeded from the account in onCreate; the liveName observer compares against it so that only a
   * real change of name resets detainment data.
   */
  private var userName: String = ""
  /**
   * Snapshot taken in onCreate and not refreshed here; the VIP entrance observer acts only while
   * it is false.
   */
  private var isVip: Boolean = false

  private var pageTracker: TrackNode? = null

  /**
   * Null until the banner is first shown; it then holds the overlay root, and every banner helper
   * returns early while it is null.
   */
  private var bannerView: View? = null
  /**
   * Inflated without a parent on first access, so the root can be attached to either the book view
   * or the read-end container later.
   */
  private val bannerBindingLazy: Lazy<ReaderOverlayBinding> = lazy {
    ReaderOverlayBinding.inflate(LayoutInflater.from(context))
  }

  private val bannerBinding: ReaderOverlayBinding
    get() = bannerBindingLazy.value

  /**
   * Kept as a field so that onDestroy can clear BannerAdManager.clickTrack only when it still
   * points to this fragment's lambda.
   */
  private var bannerClickTrack: (() -> Unit)? = {
    doTrackEvent("click_read_content", bannerTrackParams().apply { putIfAbsent("content", "banner") })
  }
  /**
   * Registered as BannerAdManager.onBannerLoaded when the ad is not loaded yet; it clears the
   * container before showing, so a late load does not stack a second banner.
   */
  private var bannerLoadedAction: (() -> Unit)? = {
    if (bannerView != null) {
      bannerBinding.container.removeAllViews()
      showBannerAd()
    }
  }

  private fun bannerTrackParams(): JSONObject {
    val params = JSONObject()
    params.putIfAbsent("position", "read_ad_banner_chapter")
    return params
  }

  /**
   * A View can have only one parent, so the banner is detached before being re-added; when it
   * already sits in the target container, nothing happens.
   */
  private fun moveBannerView(isVertical: Boolean) {
    val banner = bannerView ?: return
    val parent = banner.parent as? ViewGroup
    if (isVertical) {
      if (parent != mBookView) {
        parent?.removeView(banner)
        moveBannerViewTo(true)
      }
    } else {
      if (parent != mAdReadEnd) {
        parent?.removeView(banner)
        moveBannerViewTo(false)
      }
    }
  }

  /**
   * In vertical scroll mode the banner overlays the bottom of mBookView at full width; otherwise
   * it is appended to mAdReadEnd with default params.
   */
  private fun moveBannerViewTo(isVertical: Boolean) {
    if (isVertical) {
      mBookView?.let {
        val params = FrameLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.BOTTOM
        it.addView(bannerView, params)
      }
    } else {
      mAdReadEnd?.addView(bannerView)
    }
  }

  /**
   * Only pushes report data while the banner is not GONE; cid is 1-based, e.g. currentChapIndex 4
   * is reported as "5".
   */
  fun updateBannerReportData() {
    val banner = bannerView ?: return
    if (banner.visibility != View.GONE) {
      BannerAdManager.changeBannerReportData(
        mutableMapOf(
          "book_id" to mBookId.toString(),
          "cid" to (currentChapIndex + 1).toString()
        )
      )
    }
  }

  /**
   * Lazy so that requireActivity is called only on first use, after the fragment is attached.
   */
  private val menuViewLazy: Lazy<BookMenuViewHolder> = lazy {
    BookMenuViewHolder(requireActivity())
  }
  private val menuView: BookMenuViewHolder
    get() = menuViewLazy.value
  /**
   * Wires every view model stream to this fragment as the lifecycle owner, so observers stop when
   * the fragment is destroyed.
   */
  private fun observeViewModel() {
    val activity = requireActivity()
    val context = ScreenUtilsContext.getContext()
    val factory = ViewModelProvider.AndroidViewModelFactory(context)
    // Scoped to the activity, so the instance outlives this fragment's view and is shared with
    // anything else that asks the same activity.
    val viewModel = ViewModelProvider(activity, factory).get(BookBrowserViewModel::class.java)
    // Gives the view model back-access to this fragment's reading state, such as currentChapIndex.
    viewModel.browserData = this
    viewModel.bookItemLiveData?.observe(this) {
      viewModel.onBookItemChanged(it)
    }
    viewModel.menuStatus.observe(this) { status ->
      applyStatusBarForMenu(status)
    }
    viewModel.windowCatalogStatus.observe(this) { status ->
      applyMenuStatus(status)
    }
    // Detainment data is loaded only after a successful open, in a coroutine tied to this
    // fragment's lifecycle.
    viewModel.bookStatus.observe(this) { status ->
      if (status == BookBrowserViewModel.BookStatus.OpenSuccess) {
        lifecycleScope.launch {
          viewModel.loadPayDetainmentDialogInfo()
        }
      }
    }
    viewModel.browserSettingBrightNess.observe(this) {
      if (!BrightNessSetting.brightNessWithSystem) {
        ScreenBrightness.setBrightnessToConfig(activity, it)
      } else {
        ScreenBrightness.setBrightnessToSystem(activity)
      }
    }

    viewModel.reReportChapter.observe(this) {
      if (it > 0) {
        traceChapterExposeEvent()
      }
    }
    // A failed catalog load and a new chapter asset both arm needReloadAfterFail and give
    // retryLoad a chance to send a pending unlock report.
    viewModel.windowCatalogDataStatus.observe(this) {
      if (it == LoadStatus.Fail) {
        needReloadAfterFail = true
        retryLoad()
      }
    }
    viewModel.originChapterAsset.observe(this) {
      needReloadAfterFail = true
      retryLoad()
    }
    // Refreshes ads only once the first page has been shown; before that, only the flag is
    // recorded.
    viewModel.allChapCanRead.observe(this) {
      if (!needReloadAfterFail) return@observe
      allChapReadable = true
      if (showedFirstPage) {
        cancelAdIfVerticalEffect()
        refreshBannerAd()
      }
    }
    viewModel.balanceDetainmentRewardLiveData.observe(this) { rewardAmount: Int? ->
      rewardAmount?.takeIf { it > 0 }?.let { showRewardToast(it) }
    }

    // Blank names and repeats of the current name are ignored, so detainment data resets only on a
    // real account change.
    account().liveName.observe(this) { newUserName ->
      if (newUserName.isNotBlank() && newUserName != userName) {
        userName = newUserName
        viewModel.resetDetainmentData()
      }
    }

    // Type 1 tries the pay detainment dialog, type 2 refreshes the unlock ad view on the current
    // fee page and tries the unlock ad dialog, and every other type is ignored.
    viewModel.onCashierClosed.observe(this) { type ->
      if (type == 1) {
        tryShowPayDetainmentDialog()
        return@observe
      }

      if (type != 2) {
        return@observe
      }

      // Fee pages are tagged with their catalog index, so the tag lookup finds the unlock layout
      // for the chapter on screen, or null when none is present.
      val unlockLayout = view?.findViewWithTag<View>(mCore.catalogIndexCur) as? ChapterUnlockLayout
      unlockLayout?.bookUnlockAdViewProvider?.updateView(true)
      unlockLayout?.bookUnlockAdViewProvider?.trackShowByCashierClosed()
      tryShowUnlockAdDialog(byCloseCashier = true)
    }

    // Forwards a VIP purchase to the fee presenter only when the response says VIP status 1, this
    // fragment started as non-VIP, and a fee page is on screen.
    viewModel.vipEntranceRepo.data.observe(this) {
      it?.also { data: VipEntranceData ->
        val vipStatus = data.infoData
        if (vipStatus != null && vipStatus.vipStatus == 1 && !isVip && isCoreInited && mCore.isHtmlFeePageCur) {
          val feePresenter = getPresenter()?.getFeePresenter()
          feePresenter?.onVipPurchaseSuccess(viewModel.browserData?.currentChapIndex ?: 0)
        }
      }
    }
    viewModel.browserSettingTheme.observe(this) { setting ->
      applyBannerTheme(setting)
    }
    // Must be assigned before observeBannerAd, which reads this field and returns early while it
    // is null.
    this.viewModel = viewModel

    observeBannerAd()
  }

  /**
   * True only when the menu is enabled and its status is Show; a null view model counts as not
   * showing.
   */
  private fun isMenuShowing(): Boolean {
    return viewModel?.enableShowMenu == true &&
      viewModel?.menuStatus?.value == BookBrowserViewModel.MenuStatus.Show
  }

  /**
   * Nothing is done while the core is not initialised. The first show builds the banner once;
   * later shows only make it visible again, and a hide only sets it GONE, so the view and its
   * listeners are reused.
   */
  private fun observeBannerAd() {
    val viewModel = this.viewModel ?: return
    val bannerAdStatus = viewModel.bannerAdStatus ?: return
    bannerAdStatus.observe(this) { show ->
      if (!isCoreInited) return@observe
      if (show) {
        // The first show hooks click tracking and the close button, then shows the ad now or
        // defers it to bannerLoadedAction when it has not loaded yet.
        if (bannerView == null) {
          bannerView = bannerBinding.root
          BannerAdManager.clickTrack = bannerClickTrack
          bannerBinding.closeImage.withDebounceClick {
            showAdRechargeDialog("banner_ad")
            doTrackEvent(
              "click_read_content",
              bannerTrackParams().apply { putIfAbsent("content", "close") })
          }
          if (BannerAdManager.isLoaded) {
            showBannerAd()
          } else {
            BannerAdManager.onBannerLoaded = bannerLoadedAction
          }
          applyBannerTheme(this@BookBrowserFragment.viewModel?.browserSettingTheme?.value)
          // 3 为上下滚动翻页
          moveBannerViewTo(mCore.getcurrentEffectMode() == 3)
        } else {
          // Re-showing resumes auto refresh, which the hide branch turned off.
          bannerView?.visibility = View.VISIBLE
          BannerAdManager.autoRefreshEnable(true)
        }
        doTrackEvent("get_read_content", bannerTrackParams())
      } else {
        bannerView?.let {
          it.visibility = View.GONE
          BannerAdManager.autoRefreshEnable(false)
        }
      }
    }
  }

  /**
   * Called from onSettingInit, once the setting LiveData exists; each effect-mode change moves the
   * banner between the book view and the read-end container.
   */
  private fun observeTurnEffectMode() {
    val viewModel = this.viewModel ?: return
    val effectModeLiveData = viewModel.browserSettingTurnBookEffectMode ?: return
    effectModeLiveData.observe(this) { effectMode ->
      val isVertical = effectMode.bookEffectMode == 3
      moveBannerView(isVertical)
    }
  }

  /**
   * Driven by windowCatalogStatus; showing needs a view model, while hiding does not.
   */
  fun applyMenuStatus(menuStatus: BookBrowserViewModel.MenuStatus) {
    if (menuStatus == BookBrowserViewModel.MenuStatus.Show) {
      viewModel?.let {
        menuView.show(it)
      }
    } else {
      menuView.hide()
    }
  }

  private var menuDialog: ReaderMenuDialog? = null

  /**
   * On Show, at most one ReaderMenuDialog exists; a second Show is ignored while the first is
   * still held. The bar configuration then shows the system bars under the menu title bar.
   */
  fun applyStatusBarForMenu(status: BookBrowserViewModel.MenuStatus) {
    if (status == BookBrowserViewModel.MenuStatus.Show) {
      if (menuDialog != null) return
      val activity = activity ?: return
      menuDialog = ReaderMenuDialog(activity)
      menuDialog?.show()
      ImmersionBar.with(activity)
        .statusBarColor(R.color.reader_menu_bar)
        .statusBarDarkFont(false)
        .navigationBarColor(R.color.reader_menu_bar)
        .navigationBarDarkIcon(false)
        .hideBar(BarHide.FLAG_SHOW_BAR)
        .titleBar(ReaderUiR.id.reader_menu_title_bar)
        .fullScreen(true)
        .init()
    } else {
      // Any non-Show status hides the dialog and hides the system bars again; the dialog's flag is
      // true only for exactly Hide. The field is cleared in every case so that the next Show
      // builds a new dialog.
      menuDialog?.let { dialog ->
        dialog.hide(status == BookBrowserViewModel.MenuStatus.Hide)
        activity?.run {
          ImmersionBar.with(this)
            .statusBarColor(R.color.reader_menu_bar)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.reader_menu_bar)
            .navigationBarDarkIcon(false)
            .hideBar(BarHide.FLAG_HIDE_BAR)
            .fullScreen(true)
            .init()
        }
      }
      menuDialog = null
    }
  }

  /**
   * Needs an initialised core, a fee page with its unlock layout on screen and permission from the
   * view model. It then positions the dialog, starts the countdown and marks the fee dialog as
   * shown. It returns true only when the dialog was requested.
   */
  private fun tryShowPayDetainmentDialog(): Boolean {
    var detainmentShown = false
    if (isCoreInited && mCore.isHtmlFeePageCur) {
      val unlockLayout = view?.findViewWithTag<View>(mCore.catalogIndexCur) as? ChapterUnlockLayout
      if (unlockLayout != null
        && viewModel?.canShowPayDetainmentDialog("pay_detainment_dialog_in_read") == true
      ) {
        val payDetainment = viewModel?.inReadDetainment
        if (payDetainment != null) {
          updatePayDetainmentPosition(payDetainment, unlockLayout.chapFeeView)
          val countDown = payDetainment.attribute?.countDown ?: 0
          // The countdown is in seconds; e.g. 600 gives an end time 600000 ms from now. The Long
          // literal keeps the product from overflowing Int.
          payDetainmentEndTime = System.currentTimeMillis() + countDown * 1000L
          PayDetainmentProvider.instOrNull()
            ?.showPayDetainmentDialog(
              childFragmentManager, payDetainment, "pay_detainment_dialog_in_read",
              payDetainmentEndTime,
              { gearType -> onDetainmentPaid(gearType) },
              { gear, endTime -> applyPayDetainmentGear(gear, endTime) },
              payDetainmentPosition.first, payDetainmentPosition.second
            )
          viewModel?.onFeeInReadDialogShown()
          viewModel?.onPayDetainmentDialogShown("pay_detainment_dialog_in_read")
          detainmentShown = true
        }
      }
    }
    return detainmentShown
  }

  /**
   * Reopens the dialog with the stored end time and position instead of recomputing them, so the
   * countdown continues where it was.
   */
  fun showInReadPayDetainmentDialog() {
    val gearsData = viewModel?.inReadDetainment ?: return
    PayDetainmentProvider.instOrNull()
      ?.showPayDetainmentDialog(
        childFragmentManager, gearsData,
        "pay_detainment_dialog_in_read",
        payDetainmentEndTime,
        { gearType -> onDetainmentPaid(gearType) },
        { gear, endTime -> applyPayDetainmentGear(gear, endTime) },
        payDetainmentPosition.first, payDetainmentPosition.second
      )
  }

  /**
   * First tries to anchor to the matching gear in the chapter order view, which sets state 2;
   * otherwise it falls back to state 1 and a fixed point near the top-right corner.
   */
  private fun updatePayDetainmentPosition(
    payDetainment: PayDetainment,
    chapFeeView: ReaderPanel?
  ) {
    val chapOrderView = chapFeeView as? SingleChapOrderView
    val gear = payDetainment.gear
    val attribute = payDetainment.attribute
    if (chapOrderView != null && gear != null && attribute != null) {
      // The gear is looked up by trade amount, with 3 passed for a "vip" gear type and 1 for any
      // other type.
      payDetainmentPosition = chapOrderView.findPayDetainmentGear(
        gear.tradeAmount.orEmpty(),
        if (attribute.gearType == "vip")
          3 else 1
      )
      if (payDetainmentPosition.first != -1 && payDetainmentPosition.second != -1) {
        payDetainmentState = 2
        return
      }
    }
    // Fallback position: x is the screen width minus 43dp, and y is 127dp below the status bar;
    // e.g. a 1080px-wide screen at density 3 with a 72px status bar gives (951, 453).
    val activity = activity ?: return
    payDetainmentState = 1
    payDetainmentPosition = Pair(
      (ScreenUtils.getScreenWidth(activity) - 43.dpToPx()),
      (127.dpToPx() + ScreenUtils.getStatusBarHeight(activity))
    )
  }

  /**
   * In state 1 it shows a floating ball that reopens the dialog when clicked. In state 2 it pushes
   * the chosen gear and new end time into the order view on the current fee page, and a null gear
   * is ignored.
   */
  fun applyPayDetainmentGear(gear: PayGear?, newEndTime: Long) {
    if (payDetainmentState == 1) {
      val activity = activity ?: return
      viewModel?.run {
        inReadDetainment?.let { payDetainment ->
          PayDetainmentBall(
            activity, payDetainment,
            payDetainmentEndTime
          ) { showInReadPayDetainmentDialog() }.show()
        }
      }
    } else if (payDetainmentState == 2) {
      gear ?: return
      val unlockLayout = view?.findViewWithTag<View>(mCore.catalogIndexCur) as? ChapterUnlockLayout
      val orderView = unlockLayout?.chapFeeView as? SingleChapOrderView
      orderView?.updateGearByPayDetainment(gear, newEndTime)
    }
  }

  /**
   * Posts the paid detainment type for observers, then adds the book to the shelf.
   */
  fun onDetainmentPaid(detainmentType: Int) {
    viewModel?.detainmentPayResult?.postValue(true to detainmentType)
    viewModel?.addBook2Shelf(false, false, mRootView)
  }

  /**
   * Uses a custom-view Toast centred on screen; the background follows night mode, and the default
   * theme is used when no theme has been set.
   */
  private fun showRewardToast(rewardAmount: Int) {
    val toast = Toast(ScreenUtilsContext.getContext())
    val binding = RewardToastBinding.inflate(LayoutInflater.from(ScreenUtilsContext.getContext()), null, false)
    val theme = viewModel?.browserSettingTheme?.value ?: ReadTheme.DEF_THEME.theme
    if (theme.isNightMode) {
      binding.rewardBg.setBackgroundResource(R.drawable.reward_toast_bg_night)
    } else {
      binding.rewardBg.setBackgroundResource(R.drawable.reward_toast_bg_day)
    }
    binding.rewardText.text = buildRewardText(rewardAmount)
    binding.root.apply {
      toast.view = this
      toast.setGravity(Gravity.CENTER, 0, 0)
      toast.duration = Toast.LENGTH_SHORT
      toast.show()
    }
  }

  /**
   * Builds e.g. "+5 " at 20dp bold followed by the suffix string at 16dp bold; the suffix is empty
   * when the fragment has no context.
   */
  private fun buildRewardText(rewardAmount: Int): SpannableStringBuilder {
    val amountBigSize = AbsoluteSizeSpan(20, true)
    val labelSmallSize = AbsoluteSizeSpan(16, true)

    val boldSpan: StyleSpan = StyleSpan(Typeface.BOLD)
    val prefix = "+$rewardAmount "
    val prefixSpan = SpannableString(prefix)
    prefixSpan.setSpan(amountBigSize, 0, prefix.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    prefixSpan.setSpan(boldSpan, 0, prefix.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

    val label = context?.getString(R.string.reward_toast_suffix) ?: ""
    val labelSpan = SpannableString(label)
    labelSpan.setSpan(labelSmallSize, 0, label.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    labelSpan.setSpan(StyleSpan(Typeface.BOLD), 0, label.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    val content = SpannableStringBuilder()
    content.append(prefixSpan).append(labelSpan)
    return content
  }

  /**
   * Only on a fee page whose unlock provider allows the dialog. The cashier-close path is gated by
   * the stored show time compared with DateUtils.today and stamps the current time when it shows;
   * the back-press path is gated by the shared "fee dialog shown" flag.
   */
  private fun tryShowUnlockAdDialog(byCloseCashier: Boolean): Boolean {
    if (isCoreInited && mCore.isHtmlFeePageCur) {
      val unlockLayout = view?.findViewWithTag<View>(mCore.catalogIndexCur) as? ChapterUnlockLayout
      val unlockAdProvider = unlockLayout?.bookUnlockAdViewProvider
      if (unlockAdProvider != null && unlockAdProvider.canShowAdUnlockDialog()) {
        if (byCloseCashier) {
          val config = ReadCommonConfig
          if (config.showBookAdUnlockDialogByCloseCashierTime > DateUtils.getToday()) {
            return false
          }
          config.showBookAdUnlockDialogByCloseCashierTime = System.currentTimeMillis()
        } else {
          if (viewModel?.hasShownFeeDialogInRead == true) {
            return false
          }
        }
        viewModel?.onFeeInReadDialogShown()
        unlockLayout.bookUnlockAdViewProvider?.showUnlockDlg()
        return true
      }
    }
    return false
  }

  /**
   * Only on non-fee pages. A book not on the shelf with at least 300000 ms (5 minutes) of reading
   * gets the add-to-shelf dialog; otherwise the recommend list dialog opens, if a list is loaded.
   * Both share the "free dialog shown" flag, so at most one of them appears.
   */
  private fun tryShowFreeDialog(): Boolean {
    var hasDialog = false
    if (!isCoreInited || mCore.isHtmlFeePageCur) {
      return false
    }
    // 加书架
    val shelfExist = BookShelfProvider.insOrNull()?.inShelf(mBookId) ?: false
    val readTime = viewModel?.getReadTime() ?: 0L
    // 未加书架且阅读满 5 分钟时走加书架弹窗，否则走推荐书单弹窗
    if (!shelfExist && readTime >= 300000L) {
      if (viewModel?.hasShownFreeDialogInRead == false) {
        viewModel?.onFreeInReadDialogShown()
        hasDialog = true
        BookRecommendDialog.show(this)
      }
    } else {
      val recommendBooks = viewModel?.recommendBookList ?: return false
      if (viewModel?.hasShownFreeDialogInRead == false) {
        hasDialog = true
        viewModel?.onFreeInReadDialogShown()
        RecommendBookListDialog.show(this, viewModel?.isNightMode() ?: false, mBookId, recommendBooks)
      }
    }
    return hasDialog
  }

  /**
   * Only on fee pages. Reads the dialog data as JSON from config and shows it when chapters remain
   * and no fee dialog has been shown; a null view model counts as already shown.
   */
  private fun showBalanceDetainmentDialog(): Boolean {
    if (!isCoreInited || !mCore.isHtmlFeePageCur) {
      return false
    }

    val dialogDataString = ReadCommonConfig.balanceDetainmentDialogDataJson
    val bean = viewModel?.gson?.fromJson<BalanceDetainmentBean>(
      dialogDataString,
      object : TypeToken<BalanceDetainmentBean>() {}.type
    )

    if (bean == null ||
        bean.leftChapterNum <= 0 ||
        (viewModel?.hasShownFeeDialogInRead ?: true)) {
      return false
    }

    viewModel?.onFeeInReadDialogShown()
    BalanceDetainmentDialog.show(this, bean.leftChapterNum, bean.amount)
    return true
  }

  /**
   * cid is sent 1-based, as in updateBannerReportData.
   */
  private fun showBannerAd() {
    BannerAdManager.showBanner(
      bannerBinding.container,
      mapOf("book_id" to mBookId.toString(), "cid" to (currentChapIndex + 1).toString())
    )
  }

  /**
   * Skipped until the banner exists. In night mode the mask is shown only when the logo view has
   * no parent; day mode always hides it. The background always follows the theme colour.
   */
  private fun applyBannerTheme(theme: ThemeBean?) {
    if (bannerView == null || theme == null) return
    if (theme.isNightMode) {
      bannerBinding.closeImage.setImageResource(ReaderUiR.drawable.banner_close_night)
      bannerBinding.backImage.setImageResource(ReaderUiR.drawable.banner_logo_night)
      if (bannerBinding.backImage.parent == null) {
        bannerBinding.divider.visibility = View.VISIBLE
      }
    } else {
      bannerBinding.closeImage.setImageResource(ReaderUiR.drawable.banner_close_day)
      bannerBinding.divider.visibility = View.GONE
      bannerBinding.backImage.setImageResource(ReaderUiR.drawable.banner_logo_day)
    }
    bannerView?.setBackgroundColor(theme.bgColor)
  }

  /**
   * When banners are enabled and the book has no asset, the banner status follows whether the
   * current chapter is free, e.g. a paid chapter flips true to false. Otherwise the banner is
   * detached from its parent on a posted call.
   */
  fun refreshBannerAd() {
    val bannerEnabled = AdConfigManager.isShowBannerAd
    if (bannerEnabled && viewModel?.hasAsset != true) {
      val isFreeChapter = isFreeChapter(mCore.catalogIndexCur)
      val showBanner = viewModel?.bannerAdStatus?.value == true
      if (isFreeChapter != showBanner) {
        viewModel?.bannerAdStatus?.value = isFreeChapter
      }
      return
    }
    bannerView?.run {
      (parent as? ViewGroup)?.run {
        post { removeView(bannerView) }
      }
    }
  }

  /**
   * Returns true when back was consumed. An open catalog window is closed and consumes it. An open
   * menu is hidden without consuming it. Then the free, unlock-ad and balance dialogs are tried in
   * that order, and the first one shown wins.
   */
  fun beforeBackPress(): Boolean {
    if (viewModel?.windowCatalogStatus?.value == BookBrowserViewModel.MenuStatus.Show) {
      viewModel?.windowCatalogStatus?.value = BookBrowserViewModel.MenuStatus.Hide
      return true
    }
    if (viewModel?.menuStatus?.value == BookBrowserViewModel.MenuStatus.Show) {
      viewModel?.menuStatus?.value = BookBrowserViewModel.MenuStatus.Hide
    }
    if (tryShowFreeDialog()) {
      return true
    }
    if (tryShowUnlockAdDialog(false)) {
      return true
    }
    if (showBalanceDetainmentDialog()) {
      return true
    }
    return false
  }

  /**
   * Does nothing unless the view model enables the menu; the status is posted, so observers see it
   * on a later main-thread pass.
   */
  override fun showMenu() {
    if (viewModel?.enableShowMenu == true) {
      super.showMenu()
      viewModel?.menuStatus?.postValue(BookBrowserViewModel.MenuStatus.Show)
    }
  }

  override fun hideMenu() {
    super.hideMenu()
    viewModel?.menuStatus?.postValue(BookBrowserViewModel.MenuStatus.Hide)
  }

  fun switchMenuStatus() {
    if (isMenuShowing()) {
      hideMenu()
    } else {
      showMenu()
    }
  }

  override fun handleMessage(msg: Message): Boolean {
    return super.handleMessage(msg)
  }

  /**
   * Built once per engine and bridges engine events into the view model, tracking, DRM recovery
   * and presenter listeners.
   */
  override fun onInitEngineCallback(): IEngineCallback {
    return object : DefaultEngineCallback() {

      /**
       * If the book is opened and loaded, the core is told the chapter download finished. If it is
       * opened but the load has not succeeded, the book is reopened at its position and a chapter
       * fee flow starts. If it is not opened, the whole book is opened.
       */
      private fun handleChapterDownloadResult(fragment: BookBrowserFragment, chapId: Int) {
        if (fragment.mCore.isBookOpened) {
          if (fragment.mBookOpenSuccess) {
            fragment.mCore.notifyDownLoadChapFinish(true)
          } else {
            fragment.mBook?.openPosition()
            val feeIntent = ChapFeeIntent(AbsFeeIntent.FeeType.CHAP, false, fragment.mBookId, chapId, null)
            FeeManager.getInstance().startFee(feeIntent)
          }
        } else {
          fragment.mBook?.openBook()
        }
      }

      /**
       * Reports success, saves the continue-read data and publishes the current chapter, the
       * fee-page flag and OpenSuccess; the book is then marked read and viewed, and recommendations
       * are loaded, off the main thread.
       */
      override fun onBookOpenSuccess() {
        fillBookItemExt()

        OpenBookResultTechEvent(
          this@BookBrowserFragment.openSource,
          deeplinkSource, argBookId.toString(),
          originDeeplink, "success", ""
        ).report()

        traceChapterExposeEvent()

        Logger.i("BB_F", "开书成功")

        viewModel?.saveContinueReadData(mBookId, mCore.chapterNameCur)
        viewModel?.allowAutoShowCashier = true

        (mCore.catalogItemCur as? ChapterItem)?.also {
          viewModel?.notifyCatalogChangeReadingChapter(it.id)
        }
        viewModel?.isHtmlFeePageCur = mCore.isHtmlFeePageCur
        viewModel?.requestBookOpenIfNeed()

        viewModel?.bookStatus?.postValue(BookBrowserViewModel.BookStatus.OpenSuccess)
        // Refills the book item flags whenever the detail arrives or changes, since it may come
        // after the open.
        viewModel?.bookDetail?.observe(this@BookBrowserFragment) {
          fillBookItemExt()
        }

        this@BookBrowserFragment.lifecycleScope.launch(Dispatchers.IO) {
          BookViewStateUpdater(this@BookBrowserFragment)()
          viewModel?.loadRecommendBookInfo()
        }
      }

      /**
       * Feeds the presenter the chapter index and count from mBook, with 0 for each when no book
       * is held.
       */
      override fun onBookViewScrollV(offset: Int, currentChapter: Int, totalChapters: Float) {
        bookBrowserPresenter.onBookPageScrollV(mCore, mBook?.getCurrChapIndex() ?: 0, mBook?.getChapterCount() ?: 0)
        super.onBookViewScrollV(offset, currentChapter, totalChapters)
      }

      override fun onBookClose() {
        Logger.i("BB_F", "onBookClose")
        this@BookBrowserFragment.viewModel?.saveContinueReadData(mBookId, mCore.chapterNameCur)
      }

      /**
       * observeTurnEffectMode is called here, once the settings exist.
       */
      override fun onSettingInit(setting: Setting) {
        Logger.i("BB_F", "初始化 阅读设置")
        core.enableHaiWaiEdition()
        bookBrowserPresenter.afterSettingCreate()
        observeTurnEffectMode()
      }

      override fun onChapContentVersionChange(chap: Int, typeVersion: Int) {
        this@BookBrowserFragment.viewModel?.onCatalogVersionChanged(
          activity
        )
      }

      /**
       * The origin chapter list and assets are loaded only when the book is already open;
       * otherwise the callback is just logged.
       */
      override fun onChapListLoaded(chapter: Int, isCorrected: Boolean) {
        Logger.i("BB_F", "阅读组件回调章节目录加载成功")
        super.onChapListLoaded(chapter, isCorrected)
        if (this@BookBrowserFragment.mCore.isBookOpened) {
          this@BookBrowserFragment.viewModel?.originChapterListIsLoaded = true
          this@BookBrowserFragment.viewModel?.loadOriginChapterListIfNeed(true)
          this@BookBrowserFragment.viewModel?.loadOriginChapterAssetIfNeed()
        } else {
          Logger.e("BB_F", "阅读器未打开，组件返回章节加载成功")
        }
      }

      override fun onChapListVersionChange(oldVersionCode: Int, newVersionCode: Int) {
        this@BookBrowserFragment.viewModel?.onCatalogVersionChanged(
          activity
        )
      }

      /**
       * Reports every DRM error as a tech event; only the listed cases attempt recovery, and all
       * others are left to the base handling.
       */
      override fun onDrmFailed(drmError: DrmError, chapId: Int, `object`: Any?) {
        Logger.i("BB_F", "【$chapId】阅读组件回调 DRM 错误，错误原因：$drmError")
        super.onDrmFailed(drmError, chapId, `object`)
        ChapDrmErrorTechEvent(
          mBookId, chapId, drmError.name
        ).report()
        when (drmError) {
          // Deletes both cached DRM files for the chapter before retrying, so the retry cannot
          // reuse stale data.
          DrmError.NetInvalid,
          DrmError.ServiceFail -> {
            FileUtil.deleteFileSafe(
              DrmPathHelper.getSerializedEpubDrmExpandPath(
                this@BookBrowserFragment.mBookId, chapId
              )
            )
            FileUtil.deleteFileSafe(
              DrmPathHelper.getSerializedEpubChapPathName(
                this@BookBrowserFragment.mBookId, chapId
              )
            )
            handleChapterDownloadResult(this@BookBrowserFragment, chapId)
          }

          // Fetches a timestamp and retries only when no server time is cached (still 0);
          // otherwise nothing further happens.
          DrmError.TimeStampInvalid -> {
            if (DRMHelperPlugin.sServerTime == 0L) {
              val plugin = DRMHelperPlugin()
              plugin.setDRMTimeStampListener(object : DrmTimeStampListener {
                override fun onComplete(timeStamp: String) {
                  handleChapterDownloadResult(this@BookBrowserFragment, chapId)
                }

                override fun onError(param: String?) {
                  Logger.e("BB_F", "DRM 时间戳获取失败：$param")
                }
              })
              plugin.getTimeStamp()
            }
          }

          else -> {
          }
        }
      }

      /**
       * Error traces are also reported as open-book trace events; null messages are dropped.
       */
      override fun onEngineTrace(level: IEngineCallback.TraceLevel, msg: String?) {
        if (msg != null) {
          when (level) {
            IEngineCallback.TraceLevel.error -> {
              Logger.e("BB_F", msg)
              OpenBookTraceTechEvent(
                this@BookBrowserFragment.openSource,
                this@BookBrowserFragment.deeplinkSource,
                this@BookBrowserFragment.argBookId.toString(),
                this@BookBrowserFragment.originDeeplink, msg
              ).report()
            }

            IEngineCallback.TraceLevel.info -> {
              Logger.i("BB_F", msg)
            }

            IEngineCallback.TraceLevel.warn -> {
              Logger.w("BB_F", msg)
            }

            else -> {
            }
          }
        }
      }

      /**
       * Reports the failure with its code and posts OpenFail to the view model.
       */
      override fun onBookOpenFailed(errCode: Int): Boolean {
        Logger.i("BB_F", "onBookOpenFailed")
        OpenBookResultTechEvent(
          this@BookBrowserFragment.openSource,
          deeplinkSource, argBookId.toString(),
          originDeeplink, "failed", errCode.toString()
        ).report()
        viewModel?.bookStatus?.postValue(BookBrowserViewModel.BookStatus.OpenFail)
        return true
      }

      /**
       * The footer provider must be a RecommendFooterProvider, or the cast throws.
       */
      override fun onFooterPatchInit() {
        super.onFooterPatchInit()
        (mBookBrowserPresenter.mProviderSet.footerPatchProvider as RecommendFooterProvider)
          .setFragment(this@BookBrowserFragment, mBook)
      }

      @SuppressLint("RestrictedApi")
      override fun onNavigateInit(navigate: Navigate) {
        Logger.i("BB_F", "onNavigateInit")
        navigate.setOnNavigateListener(PageNavigateListener(this@BookBrowserFragment))
      }

      /**
       * Registers presenter draw listeners and item callbacks under keys 1002, 1004, 1005 and
       * 1007; 1004 and 1005 share one pair. Nothing is registered while the presenter is null.
       */
      override fun onCoreDrawInit(coreDrawProvider: ICoreDrawListenerMgr) {
        Logger.i("BB_F", "onCoreDrawInit")
        coreDrawProvider.setCoreDrawUIListener(CoreDrawUiListener())
        getPresenter()?.also {
          coreDrawProvider.addAdDrawListener(1002, it.getFeeOrderDrawListener())
          coreDrawProvider.addAdItemCallback(1002, it.getFeeOrderPageCallback())
          coreDrawProvider.addAdDrawListener(1004, it.getBookRecommendPatchDrawListener())
          coreDrawProvider.addAdItemCallback(1004, it.getBookRecommendPatchItemCallback())
          coreDrawProvider.addAdDrawListener(1005, it.getBookRecommendPatchDrawListener())
          coreDrawProvider.addAdItemCallback(1005, it.getBookRecommendPatchItemCallback())
          coreDrawProvider.addAdDrawListener(1007, it.getAdDrawListener())
          coreDrawProvider.addAdItemCallback(1007, it.getAdPatchItemCallback())
        }
      }

      /**
       * The presenter must already exist here; the non-null assertions throw otherwise.
       */
      override fun onCorePatchInit(corePatchProvider: ICorePatchListenerMgr) {
        Logger.i("BB_F", "onCorePatchInit")
        corePatchProvider.setFeePageListener(getPresenter()!!.getFeePageListener())
        corePatchProvider.addAdPatchListener(getPresenter()!!.getAdPatchListener())
      }

    }
  }

  /**
   * Applied on top of the base configuration; the background divide is turned off only when native
   * ads are enabled.
   */
  override fun onInitReadConfig(core: LayoutCore) {
    super.onInitReadConfig(core)
    core.setEnableAdPageResetPosition(true)
    core.setEnableRemoveCopyRightPage(true)
    core.setEnableRemoveChapterEndSpace(true)
    core.setEnableLayoutFeeHtmlOnePage(true)
    core.setEnableLayoutAdInPageTwoByFeeHtml(true)
    core.setTitleHAlign(0)
    core.setLayoutHAlign(UICore.LAYOUT_H_ALIGN_ENUM.LAYOUT_H_ALIGN_LEFT) //段落左对齐
    core.setConfigTextIndent(0f)
    core.setEnableAdMode(true)
    if (AdConfigManager.isShowNativeAd) {
      core.setEnableBgDivide(false)
    }
  }

  /**
   * Releases what this fragment registered: banner manager hooks, the banner's parent link, the
   * book item's lifecycle owner and the foreground listener.
   */
  override fun onDestroy() {
    retryLoad()
    BannerAdManager.apply {
      stop()
      // Clears the shared manager hooks only when they still hold this fragment's lambdas, so
      // hooks set by another reader are left intact.
      if (clickTrack == bannerClickTrack) {
        clickTrack = null
      }
      if (onBannerLoaded == bannerLoadedAction) {
        onBannerLoaded = null
      }
      onDestroy()
    }
    (bannerView?.parent as? ViewGroup)?.removeView(bannerView)

    (browserData.mBook?.bookItem as? BookItemExt)?.let {
      it.lifecycleOwner = null
    }
    ForegroundMonitor.getInstance().unregister(foregroundListener)
    foregroundListener = null
    super.onDestroy()
  }

  fun isForwarding(): Boolean {
    return pageDirection === PageDirection.FORWARD
  }

  fun isBackwarding(): Boolean {
    return pageDirection === PageDirection.BACKWARD
  }

  fun getPageDirectionText(direction: PageDirection): String {
    return when (direction) {
      PageDirection.FORWARD -> "前翻"
      PageDirection.BACKWARD -> "回翻"
      PageDirection.SAME -> "同页"
    }
  }

  /**
   * While all saved indices are zero, the call only seeds them and returns SAME, so a position at
   * 0/0/0 re-seeds on every call. A catalog change decides the direction first, then a page
   * change; e.g. saved catalog 4 page 7, new catalog 5 page 0 gives FORWARD.
   */
  fun updatePageDirection(chapterIndex: Int, catalogIndex: Int, pageIndex: Int): PageDirection {
    if (lastChapterIndex == 0 && lastCatalogIndex == 0 && lastPageIndex == 0) {
      lastChapterIndex = chapterIndex
      lastCatalogIndex = catalogIndex
      lastPageIndex = pageIndex
      chapterJumpCatalogIndex = catalogIndex
      return PageDirection.SAME
    }
    val newDirection: PageDirection
    if (catalogIndex != lastCatalogIndex) {
      newDirection = if (catalogIndex > lastCatalogIndex) PageDirection.FORWARD else PageDirection.BACKWARD
      chapterJumpCatalogIndex = lastCatalogIndex
      saveLastPosition(chapterIndex, catalogIndex, pageIndex)
      pageDirection = newDirection
    } else if (pageIndex != lastPageIndex) {
      newDirection = if (pageIndex > lastPageIndex) PageDirection.FORWARD else PageDirection.BACKWARD
      saveLastPosition(chapterIndex, catalogIndex, pageIndex)
      pageDirection = newDirection
      chapterJumpCatalogIndex = catalogIndex
    } else {
      pageDirection = PageDirection.SAME
    }
    return pageDirection
  }

  /**
   * False while lastCatalogIndex is 0.
   */
  fun isChapterJump(): Boolean {
    return lastCatalogIndex != 0 && chapterJumpCatalogIndex != lastCatalogIndex
  }

  private fun saveLastPosition(chapterIndex: Int, catalogIndex: Int, pageIndex: Int) {
    lastChapterIndex = chapterIndex
    lastCatalogIndex = catalogIndex
    lastPageIndex = pageIndex
  }

  fun traceChapterExposeEvent() {
    val params = JSONObject()
    params.putIfAbsent("position", "chapter")
    doTrackEvent("get_read_content", params)
  }

  /**
   * Clears the pending flag first, then reports the unlock only when the current chapter (0-based
   * index) is readable in the chapter asset.
   */
  private fun retryLoad() {
    if (pendingUnlockReport) {
      pendingUnlockReport = false
      if (viewModel?.originChapterAsset?.value?.chapterCanRead(currentChapIndex) == true) {
        reportUnlockType()
      }
    }
  }

  fun reportUnlockType() {
    val params = JSONObject()
    params.putIfAbsent("position", "chapter_unlock")
    params.putIfAbsent("cid_name", mCore.chapterNameCur ?: "")
    doTrackEvent("get_read_content", params)
  }

  /**
   * Nullable so that onDestroy can drop it after unregistering. Going to the background shows a
   * continue-reading notification only while this fragment is added, attached and visible; coming
   * back to the foreground hides it.
   */
  private var foregroundListener: ForegroundMonitor.Listener? = object : ForegroundMonitor.Listener {
    override fun onBackground() {
      if (isAdded && !isDetached && isVisible) {
        PushProvider.instOrNull()?.hideCustomNotification()
        val map = HashMap<String, Any>()
        map["book_name"] = viewModel?.bookDetail?.value?.book?.name ?: mBook?.bookItem?.mName ?: ""
        // 1-based chapter number, or 0 when no book item is held.
        map["book_chapter"] = mBook?.bookItem?.let { it.mReadCatalogIndex + 1 } ?: 0
        map["book_cover"] = viewModel?.bookDetail?.value?.book?.cover ?: mBook?.bookItem?.mCoverPath ?: ""
        map["book_id"] = viewModel?.bookDetail?.value?.book?.id ?: mBook?.bookItem?.mBookID ?: ""
        PushProvider.instOrNull()?.showCustomNotification(CustomNotificationType.CONTINUE_READING, map)
      }
    }

    override fun onForeground() {
      PushProvider.instOrNull()?.hideCustomNotification()
    }
  }

  /**
   * Registers the view model's and warn presenter's download listeners that exist at this point;
   * null listeners are skipped.
   */
  override fun onAddDownObserver() {
    viewModel?.chapPackDownListener?.also {
      addPackDownListener(this, it, false)
    }
    viewModel?.chapDownListener?.also {
      addChapDownListener(this, it, false)
    }
    bookBrowserPresenter.getWarnEventPresenter()?.chapDownListener?.also {
      addChapDownListener(this, it, false)
    }
  }

  /**
   * Reads the launch arguments and snapshots account state first, because observeViewModel and the
   * tracking code rely on them. It then starts ad loading per config and registers the foreground
   * listener that onDestroy removes.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    argBookId = arguments?.getInt(BookConstants.BOOK_ID, -1) ?: -1
    openSource = arguments?.getString("source", "") ?: ""
    originDeeplink = arguments?.getString("origin_deeplink", null)
    deeplinkSource = arguments?.getString("deeplink_source", null)
    eventOpenCid = arguments?.let { it.getInt("event_open_cid", -1) }
    userName = account().name
    // Reporting a missing book id must not break creation, so any exception from the report is
    // swallowed.
    if (argBookId == -1) {
      try {
        OpenBookBookIdErrorTechEvent(
          arguments.toString()
        ).report()
      } catch (_: Exception) {
      }
    }
    isVip = (VipProvider.instOrNull()?.isVip() ?: false)
    observeViewModel()
    bookBrowserPresenter.afterFragmentCreate()
    val config = AdConfigManager
    if (config.isShowBannerAd) {
      BannerAdManager.loadAd()
    }
    if (config.isShowNativeAd) {
      AdManager.startLoadAd()
    }
    ForegroundMonitor.getInstance().register(foregroundListener)
  }

  /**
   * Enriches every tracked event for this page. putIfAbsent keeps values the caller already set.
   * The book name falls back to the view model's detail when the local item lacks one. cid and the
   * chapter-status lookups use currentChapIndex + 1, while can_read passes the 0-based index.
   */
  override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
    params?.putIfAbsent("page", pageName)
    params?.putIfAbsent("page_type", pageType)
    params?.run {
      putIfAbsent("open_book_type", openSource)
      putIfAbsent("book_id", argBookId.toString())
      val book = browserData.mBook
      val bookItem = book?.bookItem
      var bookName: String? = bookItem?.mName
      if (book == null || bookItem == null || bookName == null) {
        bookName = viewModel?.bookDetail?.value?.book?.name
      }
      putIfAbsent("book_name", bookName)
      putIfAbsent("reading_mode", viewModel?.browserSettingTurnBookEffectMode?.value?.let { with(PageTurnEffects) { it.dispalyName(ScreenUtilsContext.getContext()) } })
      putIfAbsent("cid", (browserData.currentChapIndex + 1).toString())
      putIfAbsent("locking_chapter", (viewModel?.originChapterAsset?.value?.getLockingChapter() ?: -1).toString())
      putIfAbsent("chapter_status", (viewModel?.originChapterAsset?.value?.getChapterStatus(browserData.currentChapIndex + 1) ?: listOf("unknown")).toString())
      putIfAbsent("unlock_type", viewModel?.originChapterAsset?.value?.getChapterUnlockType(browserData.currentChapIndex + 1) ?: "")
      putIfAbsent("can_read", if (viewModel?.originChapterAsset?.value?.chapterCanRead(browserData.currentChapIndex) == true) 1 else 0)
    }
    return true
  }

  /**
   * The presenter's ad is cancelled only when the book has an asset and the reader is in vertical
   * scroll mode (effect mode 3).
   */
  private fun cancelAdIfVerticalEffect() {
    if (viewModel?.hasAsset == true && mCore.getcurrentEffectMode() == 3) {
      bookBrowserPresenter.cancelAd()
    }
  }


  /**
   * Gates the ad refresh in the allChapCanRead observer.
   */
  var showedFirstPage = false

  /**
   * Page-level events are routed back into onTrackEvent, so they carry the same enrichment.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    pageTracker = PageTrackNode(this, view) { trackable, event, params ->
      onTrackEvent(trackable, event, params)
    }
  }

  /**
   * Re-reports chapter exposure after an open has succeeded, reapplies the brightness setting,
   * refreshes the VIP entrance, and logs the opening cid, or -1 without a view model.
   */
  override fun onResume() {
    super.onResume()
    pageTracker?.doTrackEvent("__event_page_on_resume", null)
    if (viewModel?.bookStatus?.value == BookBrowserViewModel.BookStatus.OpenSuccess) {
      traceChapterExposeEvent()
    }
    viewModel?.browserSettingBrightNess?.value?.also {
      if (!BrightNessSetting.brightNessWithSystem) {
        Logger.i("BB_VM", "brightness it：$it")
        ScreenBrightness.setBrightnessToConfig(activity, it)
      } else {
        ScreenBrightness.setBrightnessToSystem(activity)
      }
    }
    viewModel?.getVipEntranceData()

    val params = JSONObject()
    params.putIfAbsent("open_book_cid", (viewModel?.getCurrentCid(eventOpenCid) ?: -1).toString())
    doTrackEvent("enter_read_page", params)
  }

  /**
   * Null when no book is held or its item is not a BookItemExt.
   */
  val bookItemExt: BookItemExt?
    get() {
      val book = mBook
      val item = book?.bookItem
      return item as? BookItemExt
    }

  /**
   * Needs both the extended item and the loaded book detail; it copies only the VIP and free
   * flags.
   */
  fun fillBookItemExt() {
    val item = bookItemExt ?: return
    val bookInfo= viewModel?.bookDetail?.value?.book?:return
    item.isVip = bookInfo.isVipBook()
    item.isFree = bookInfo.isFreeBook()
  }

  /**
   * Takes a 0-based index and looks up the 1-based chapter, e.g. index 0 is chapter 1; an unknown
   * type counts as not free.
   */
  fun isFreeChapter(index: Int): Boolean {
    val assetType = viewModel?.originChapterAsset?.value?.getChapterAssetType(index + 1) ?: ""
    return (assetType == "free" || assetType == "free_limit" || assetType == "chapter_begin")
  }

  companion object {}

  override val pageName: String get() {
    return "阅读器"
  }

  override val pageType: String get() {
    return "read"
  }

  /**
   * After the dialog finishes, the chapter asset is reloaded when needed, so lock state reflects a
   * recharge.
   */
  fun showAdRechargeDialog(position: String = "") {
    ShowAdRechargeDialogHolder.show(
      this,
      mBookId,
      mBook?.bookItem?.mName ?: "",
      mCore.catalogIndexCur,
      0f,
      0f,
      position,
    ) {
      viewModel?.loadOriginChapterAssetIfNeed()
    }
  }
}
