/*
 * Shows a tip bar in the reader that lets the user unlock the current chapter by watching several
 * rewarded ads, or else sends them to a VIP page or the reward center. `init` must run first: it
 * supplies the fragment, view model, ad data and reload callback that almost every other method
 * reads. `createView` then inflates the bar, and `updateView` decides from the shared state
 * (`adInfo`, `unlockedCount`, `limitReached`) whether it shows and which text it shows. A click
 * plays an ad and reports it to the server. When enough ads are watched, the chapter is reloaded
 * and the fee flow is rerun, which finally downloads the chapter through `listener`.
 */
package reader.fee

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import app.binding2.TextPairBinding
import app.config3.AppBuildInfo
import app.config3.withDebounceClick
import app.main.route.MainTabProvider
import app.utils.DateUtils
import app.res.ColorIds
import app.res.StringIds
import ad.reward.MaxRewardManager
import com.torbedor.base.UiTrack
import com.torbedor.component.reader.browser.BrowserPresenter
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.eva.read.fee.FeeViewModel
import com.torbedor.eva.read.fee.model.FeeAdBean
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.readFunc.fee.manager.AbsFeeIntent
import com.torbedor.readFunc.fee.manager.AbsFeeResult
import com.torbedor.readFunc.fee.manager.FeeResultListener
import app.res.DrawableIds as ReaderDrawableIds
import com.torbedor.router.api.Router
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import reader.dialog.DialogManagerProvider
import payprovider.WalletAssetsProvider
import config.ApiUrls
import log.Logger
import reward.RewardCenter
import util.ToastHelper
import util.dpToPx
import java.util.UUID
import org.json.JSONObject

class ReadAdUnlockTip {

    /**
     * Host fragment set by init; the public entry points do nothing while it is null or has no
     * context.
     */
    var fragment: BookFragment<out BrowserPresenter>? = null

    /**
     * Assigned only in init; fillTrackParams, retryFee and onUnlockResult read it without
     * checking, so they need init to have run.
     */
    private lateinit var viewModel: FeeViewModel

    /**
     * Null until createView, so every view change before that is a silent no-op through the safe
     * calls.
     */
    private var bookUnlockAdTipBinding: TextPairBinding? = null

    /**
     * Ad-unlock data for this chapter; when it is null, both canUnlockByAd and shouldShowUnlockTip
     * return false and the getters fall back to need 3 and zero for the rest.
     */
    private var adInfo: FeeAdBean? = null

    /**
     * Once true it is never reset here, so the bar stays on the VIP/reward branch for the rest of
     * this instance.
     */
    private var limitReached = false

    // 解锁成功回调：重新加载章节内容
    private var onUnlockSuccess: (() -> Unit)? = null

    // 标记是否需要在收银台关闭后补发埋点
    private var pendingTrackShow = false

    // 本次已观看完成的广告次数
    private var unlockedCount = 0

    /**
     * Zero-based; the server and tracking get chapterIndex + 1 (index 4 is sent as "5"), while
     * downloadChap, adUnlockChapter and retryFee take the raw index.
     */
    var chapterIndex = 0          // 当前章节
    private var retryCount = 0           // 解锁失败重试次数

    // 广告解锁次数已用完，不再弹出广告解锁弹窗
    private var unlockComplete = false

    /**
     * Kept as a field so that onDestroy and requestAdUnlock can remove this exact observer
     * instance.
     */
    private val limitObserver = Observer<Boolean> { limited ->
        onLimitChanged(limited)
    }

    /**
     * Only a true value acts; false never clears limitReached.
     */
    private fun onLimitChanged(limited: Boolean) {
        // 当天到达上限时 limited = true
        if (!limited) return
        limitReached = true
        // 只切按钮展示
        updateView(false)
    }

    /**
     * Uses putIfAbsent, so keys the caller already set, such as position, win. The reward_amount
     * left is need minus both progress counts: need 3, server progress 1 and one ad watched here
     * gives 1.
     */
    private fun fillTrackParams(params: JSONObject?) {
        if (params == null) return
        putIfAbsent(params, "content", getButtonText())
        putIfAbsent(params, "book_id", viewModel.getBookId())
        putIfAbsent(params, "cid", (chapterIndex + 1).toString())
        putIfAbsent(params, "button_status", if (canUnlockByAd()) "1" else "2")
        putIfAbsent(params, "result_code", getAdHasUnlock())

        putIfAbsent(params, "user_conditions", "未在当前书消费过")
        putIfAbsent(params, "position_from", "dmp")

        val asset = viewModel.browserViewModel?.originChapterAsset?.value
        val status = asset?.getChapterStatus(chapterIndex + 1)
        // A missing status is sent as the string form of a one-element list, so the key is never
        // empty.
        val statusText = (status?.toString() ?: listOf("unknown").toString())
        putIfAbsent(params, "chapter_status", statusText)

        val rewardAmount = getAdNeed() - unlockedCount - getAdProgress()
        putIfAbsent(params, "reward_amount", rewardAmount)

        putIfAbsent(params, "page_type", "read")
        putIfAbsent(params, "page", "阅读器")
    }

    private fun trackExposure() {
        // Without an inflated bar or a UiTrack attached to its root, no exposure event is sent.
        val root = bookUnlockAdTipBinding?.root ?: return

        val track = UiTrack.getUiTrack(root)

        if (track == null) {
            return
        }

        val p = JSONObject()

        putIfAbsent(p, "window_name", "read_ad_rewarded_chapter")
        putIfAbsent(p, "position", "read_ad_rewarded_chapter")

        fillTrackParams(p)

        track.doTrackEvent("get_read_content", p)
    }

    /**
     * In the VIP package the second line gets the VIP tip, bold text and end padding. The final
     * updateView returns early if init has not set a fragment, which leaves the inflated
     * visibility unchanged.
     */
    fun createView(container: ViewGroup): View {
        val b = TextPairBinding.inflate(LayoutInflater.from(container.context), container, false)
        if (AppBuildInfo.vipPkg()) {
            b.secondText.text = container.context.getString(StringIds.read_ad_unlock_vip_tip)
            b.secondText.setPadding(0, 0, dpToPx(8), 0)
            b.secondText.setTypeface(b.secondText.getTypeface(), Typeface.BOLD)
        }
        ViewTrackBase(container) { _, _, _ -> false }
        b.root.withDebounceClick {
            onRootClick(it)
        }
        this.bookUnlockAdTipBinding = b
        updateView(false)
        return bookUnlockAdTipBinding!!.root
    }

    /**
     * Public gate for the outer retention dialog; unlockComplete turns it off once the day's last
     * allowed chapter has been unlocked.
     */
    fun canShowAdUnlockDialog(): Boolean {
        return shouldShowUnlockTip() && canUnlockByAd() && !unlockComplete
    }

    private fun isUnlockAdVisible(): Boolean {
        return canUnlockByAd()
    }

    /**
     * Checks run in order: the daily limit from the LiveData, then the per-day chapter count
     * (allow 5, has 5 gives false), then adOverLimit, which must be exactly 0.
     */
    private fun canUnlockByAd(): Boolean {
        // 当天到上限：按钮直接走 VIP
        if (limitReached) return false

        val allow = getAdAllowUnlock()
        val has = getAdHasUnlock()

        if (allow <= has) return false   // 本章已达上限

        val info = getAdInfo()
        return info != null && info.adOverLimit == 0
    }

    private fun getAdNeed(): Int =
        getAdInfo()?.adNeed ?: 3

    private fun getAdHasUnlock(): Int =
        getAdInfo()?.adHasUnlock ?: 0

    private fun getAdAllowUnlock(): Int =
        getAdInfo()?.adAllowUnlock ?: 0

    private fun getAdProgress(): Int {
        return getAdInfo()?.adProgress ?: 0
    }

    private fun getAdInfo(): FeeAdBean? {
        return adInfo
    }

    /**
     * Tracks the text of whichever line updateView shows for the current state; with no binding
     * the null text becomes the string "null".
     */
    private fun getButtonText(): String {
        val text = (if (!canUnlockByAd()) {
            bookUnlockAdTipBinding?.secondText?.text
        } else {
            bookUnlockAdTipBinding?.firstText?.text
        }).toString()
        return text
    }

    /**
     * Progress adds the server's count to the ads watched in this instance. The dialog mode is 2
     * on first entry and 1 when requestAdUnlock reopens it after a partial watch, and its report
     * hook gets the same tracking fields.
     */
    fun showUnlockDlg(isShowAd: Boolean = true) {
        if (fragment?.context == null) return
        // 当前已完成的广告进度
        val progress = getAdProgress() + unlockedCount

        val dialog = RewardedRetentionDialog.newInstance(progress, getAdNeed(), if (isShowAd) 2 else 1)

        dialog.onClickWatch = {
            showRewardAd()
        }

        dialog.reportCalled = { json, _ ->
            fillTrackParams(json)
        }

        fragment?.childFragmentManager?.let {
            dialog.show(it, "BookUnlockAdDialog")
        }
    }

    /**
     * Pairs with updateView(true): it sends the deferred exposure at most once for each time the
     * flag is set.
     */
    fun trackShowByCashierClosed() {
        if (pendingTrackShow) {
            trackExposure()
            pendingTrackShow = false
        }
    }

    /**
     * Visibility comes from shouldShowUnlockTip and the content from canUnlockByAd. With need 3,
     * progress 0 shows the "0 of 3" string, and progress 2 shows the remaining string with 1.
     */
    fun updateView(markPendingTrack: Boolean) {
        if (fragment?.context == null) return
        val need = getAdNeed()
        val progress = getAdProgress() + unlockedCount
        bookUnlockAdTipBinding?.let {
            if (shouldShowUnlockTip()) {
                // 从收银台返回时提示条由隐藏变为展示，需要补发曝光埋点
                if (markPendingTrack && it.root.visibility != View.VISIBLE) {
                    pendingTrackShow = true
                }
                it.root.visibility = View.VISIBLE
            } else {
                it.root.visibility = View.GONE
            }
            if (isUnlockAdVisible()) {
                it.icon.setImageResource(ReaderDrawableIds.ic_unlock_by_ad)
                it.secondText.visibility = View.GONE
                it.firstText.visibility = View.VISIBLE
                if (progress == 0) {
                    it.firstText.text =
                        it.root.context.getString(StringIds.read_ad_unlock_progress, "0", need.toString())
                } else {
                    it.firstText.text =
                        it.root.context.getString(StringIds.read_ad_unlock_remaining, need - progress)
                }
            } else {
                if (AppBuildInfo.vipPkg()) {
                    it.firstText.text = it.root.context.getString(StringIds.read_ad_unlock_vip_tip)
                }
                it.icon.setImageResource(ReaderDrawableIds.ic_unlock_by_vip)
                it.secondText.visibility = View.VISIBLE
                it.firstText.visibility = View.GONE
            }
        }
    }

    /*************************************************
     * 激励视频
     *************************************************/
    private var adRequestId = ""
    /**
     * Each attempt gets a new UUID stored in adRequestId, so the later unlock report carries the
     * same request id as the ad impression.
     */
    private fun showRewardAd() {
        val maxRewardManager = MaxRewardManager
        maxRewardManager.position = "广告解锁章节"

        adRequestId = UUID.randomUUID().toString()
        maxRewardManager.showAd("ad_type_reward_chapter", { success ->
            if (success) {
                val adId = MaxRewardManager.getAdId(true)
                requestAdUnlock(adId)
            } else {
                ToastHelper.centerShow(StringIds.ad_not_ready_toast)
            }
        }, fragment, adRequestId)
    }

    /**
     * The progress dialog is hidden in the callback whether the report succeeds or fails. On
     * failure unlockedCount stays the same, so the user can retry from the same progress.
     */
    private fun requestAdUnlock(adId: String) {
        // 显示进度条弹窗
        val activity = fragment?.activity
        DialogManagerProvider.instOrNull()?.showCommonProgressDialog(
            activity,
            "ad_unlock_report",
            ColorIds.color_upper_v,
            ColorIds.color_upper_w
        )

        viewModel.adLockReport((chapterIndex + 1).toString(), adRequestId, adId) { success ->
            DialogManagerProvider.instOrNull()?.hideCommonProgressDialog()

            Logger.i("unLockAd", "unLockSuccessReport: ${chapterIndex} $adRequestId $success")
            if (success) {
                // Counts only ads the server accepted; with need 3 and progress 0, the first two
                // successes reopen the dialog and the third reloads the chapter.
                unlockedCount++

                if (!isFullyUnlocked()) {
                    // 未看满所需次数：刷新进度并继续弹窗
                    updateView(false)
                    showUnlockDlg(false)
                } else {
                    bookUnlockAdTipBinding?.root?.visibility = View.GONE
                    // 通知重新加载章节内容
                    onUnlockSuccess?.invoke()
                    ToastHelper.centerShow(StringIds.unlock_success)

                    // 本次看完后达到了每日解锁章节数上限，显示开通会员
                    if (getAdHasUnlock() + 1 >= getAdAllowUnlock()) {
                        bookUnlockAdTipBinding?.secondText?.visibility = View.VISIBLE
                        bookUnlockAdTipBinding?.firstText?.visibility = View.GONE

                        if (::viewModel.isInitialized) {
                            // The observer is removed before posting, so this instance does not
                            // react to its own value while other observers of the LiveData still
                            // receive true.
                            viewModel.unlockAdLimitData.removeObserver(limitObserver)
                            viewModel.unlockAdLimitData.postValue(true)
                        }

                        unlockComplete = true
                    } else {
                        // 通知付费模块该章节已通过广告解锁
                        val current = fragment
                        // Only BookBrowserFragment exposes the presenter; for other fragments this
                        // notification is skipped.
                        if (current is BookBrowserFragment) {
                            current.getPresenter()?.getFeePresenter()?.adUnlockChapter(chapterIndex)
                        }
                    }
                }

                // 解锁状态更新
                retryFee()
            } else {
                ToastHelper.centerShow(StringIds.unlock_fail)
            }
        }
    }

    /**
     * Both branches act first and then send the same click event, built through fillTrackParams
     * with the state as it is after the action starts.
     */
    private fun onRootClick(view: View) {
        if (fragment?.context == null) return
        if (canUnlockByAd()) {
            showRewardAd()

            UiTrack.getUiTrack(view)?.let { uiTrack ->
                val params = JSONObject()
                putIfAbsent(params, "position", "read_ad_rewarded_chapter")
                fillTrackParams(params)
                uiTrack.doTrackEvent("click_read_content", params)
            }
        } else {
            // Without ad unlock, the VIP package routes to the VIP page and other builds open the
            // reward center.
            if (AppBuildInfo.vipPkg()) {
                Router.getInstance().build("/main/vip/vip")
                    .navigation(fragment?.activity)
            } else {
                openRewardPage()
            }

            UiTrack.getUiTrack(view)?.let { uiTrack ->
                val params = JSONObject()
                putIfAbsent(params, "position", "read_ad_rewarded_chapter")
                fillTrackParams(params)
                uiTrack.doTrackEvent("click_read_content", params)
            }
        }
    }

    private fun openRewardPage() {
        // Needs an attached activity; otherwise the click does nothing.
        val activity = fragment?.activity ?: return
        RewardCenter.insOrNull()?.startRewardActivity(activity)
    }

    /**
     * 是否已全部解锁，不再引导看广告/会员
     */
    private fun isFullyUnlocked(): Boolean {
        // Counts server progress plus ads watched here: 1 + 2 >= 3 means fully unlocked.
        return getAdProgress() + this@ReadAdUnlockTip.unlockedCount >= getAdNeed()
    }

    /**
     * 本书本章是否有限制广告次数解锁的权益
     *
     * 当前时间有权益，且有限制广告
     */
    private fun shouldShowUnlockTip(): Boolean {
        // All of these must hold: a view model is set, the pay-detainment dialog was shown at
        // least twice today, there was no payment after DateUtils.getToday(), the A/B value is
        // exactly 1, and adShow is 1.
        if (!::viewModel.isInitialized) return false

        // 付费挽留弹窗今日展示次数
        val count =
            viewModel.browserViewModel?.payDetainmentDialogShownCountToday("pay_detainment_dialog_in_read")
                ?: 0
        // 今天未展示两次，不展示
        if (count < 2) return false

        // 今日已购买过：不再展示广告角标
        val payTime = WalletAssetsProvider.insOrNull()?.lastPayTime ?: 0L
        val today = DateUtils.getToday()
        if (payTime > today) return false

        val test = MainTabProvider.insOrNull()?.bookAdUnlockABTest()
        if (test != 1) return false

        // 本章节是否有限制广告次数获取权益
        return adInfo?.adShow == 1
    }

    /**
     * Sends an exposure again on every resume while the bar is visible.
     */
    fun onResume() {
        val root = bookUnlockAdTipBinding?.root ?: return
        if (root.visibility == View.VISIBLE) {
            trackExposure()
        }
    }

    /**
     * Drops the observer and the reload callback; the fragment and binding references are kept.
     */
    fun onDestroy() {
        if (::viewModel.isInitialized) {
            viewModel.unlockAdLimitData.removeObserver(limitObserver)
        }
        onUnlockSuccess = null
    }

    fun init(
        bookFragment: BookFragment<out BrowserPresenter>,
        viewModel: FeeViewModel?,
        adInfo: FeeAdBean?,
        loadOriginChapterAsset: () -> Unit
    ) {
        this.fragment = bookFragment
        // A null view model throws here, before any observer is registered.
        this.viewModel = viewModel!!
        this.adInfo = adInfo
        this.onUnlockSuccess = loadOriginChapterAsset

        // Observes with the fragment as lifecycle owner, so LiveData also stops delivering when
        // the fragment is destroyed and delivers a value that is already set once the fragment is
        // active.
        this.viewModel.unlockAdLimitData.observe(bookFragment, limitObserver)
    }

    fun onReadThemeChanged(isNightMode: Boolean) {
        applyTheme(isNightMode)
    }

    /**
     * Night mode lowers firstText alpha to 0.8, and the day branch sets it back to 1 because alpha
     * would otherwise carry over. The VIP package clears the end drawable of secondText, while
     * other builds use a theme-specific arrow drawable.
     */
    private fun applyTheme(isNightMode: Boolean) {
        if (isNightMode) {
            // 夜间模式下的字体颜色
            bookUnlockAdTipBinding?.let {
                it.root.setBackgroundResource(ReaderDrawableIds.rewarded_retention_k)
                val resources = it.root.context
                val color = resources.getColor(ColorIds.color_c0)
                it.firstText.setTextColor(color)
                it.firstText.alpha = 0.8f
                it.secondText.setTextColor(color)
                if (AppBuildInfo.vipPkg()) {
                    it.secondText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    it.secondText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0, ReaderDrawableIds.rewarded_retention_j_0, 0
                    )
                }
            }
        } else {
            // 白天模式下的字体颜色
            bookUnlockAdTipBinding?.let {
                it.firstText.alpha = 1f
                it.root.setBackgroundResource(ReaderDrawableIds.rewarded_retention_j)
                val resources = it.root.context
                val color = resources.getColor(ColorIds.color_u)
                it.firstText.setTextColor(color)
                it.secondText.setTextColor(color)
                if (AppBuildInfo.vipPkg()) {
                    it.secondText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    it.secondText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        0, 0, ReaderDrawableIds.rewarded_retention_i_0, 0
                    )
                }
            }
        }
    }

    /*************************************************
     * 广告解锁
     *************************************************/
    val listener = FeeResultListener { result, intent ->
        onUnlockResult(result, intent)
    }

    /**
     * A successful result downloads the chapter, and a failed one calls retryFee while retryCount
     * is 0; other states are only logged.
     */
    private fun onUnlockResult(result: AbsFeeResult, intent: AbsFeeIntent) {
        Logger.i("unLockAd", "unLockSuccessReport: ${result.getFeeStatus()}")
        if (result.isSuccess()) {
            var downloadUrl = result.getDownLoadUrl()
            val url = result.getDownLoadUrl()
            // A relative path gets ApiUrls.BASE_URL prepended, while absolute http(s) URLs and
            // null pass through unchanged.
            if (url != null && !url.startsWith("http")) {
                downloadUrl =
                    ApiUrls.BASE_URL + url
            }

            viewModel.browserViewModel?.downloadChap(
                chapterIndex,
                downloadUrl
            )
        } else if (result.isFailed() && retryCount == 0) {
            retryCount++
            retryFee()
        }
    }

    /**
     * Reruns the fee check for the raw chapter index with listener, so the result comes back to
     * onUnlockResult.
     */
    private fun retryFee() {
        viewModel.retryFee(chapterIndex, listener)
    }

    companion object
}
