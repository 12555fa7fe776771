/*
 * Hosts a web-based rewards page inside a fragment and adds native pieces around the inherited web
 * view: a full-size cover view, a pull-to-refresh header and a rules dialog. onCreate picks the
 * page address and registers a foreground/background listener before the base class runs.
 * onCreateView builds the native overlays. onResume and user-status changes toggle the cover, and
 * wallet balance changes ask the page to reload itself through the JavaScript bridge. When the app
 * goes to the background while this tab is showing, the listener may post a notification using the
 * reward amount the view model last fetched.
 */
package com.torbedor.readnovel.welfare.impl.fragment

import common.ActivityStack
import common.AppForegroundMonitor
import common.ScreenUtils
import stateview.StateViewDrawables
import stateview.StateViewIds
import app.main.route.MainTabProvider
import payprovider.WalletAssetsProvider
import log.Logger
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import android.os.Bundle
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.base.PageEvents
import com.torbedor.base.WebDialogFragment
import com.torbedor.eva.web.ui.H5Fragment
import com.torbedor.readnovel.push.api.CustomNotificationType
import com.torbedor.readnovel.sdk.ext.NetworkType
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.torbedor.web.business.H5JavascriptAction
import push.provider.PushProvider2 as PushProvider
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import app.account.service.UserStatusService
import app.config3.NetworkUtils
import app.config3.PutUserManager
import app.config3.withDebounceClick
import app.res.ColorIds
import app.res.StringIds
import welfareres.WelfareIds
import welfareview.RewardCoverView
import com.scwang.smart.refresh.header.MaterialHeader as RefreshHeaderView
import welfarevm.RewardViewModel

class RewardFragment : H5Fragment(), PageTrackable {
    private var mRefreshLayout: SmartRefreshLayout? = null

    /**
     * Bridge shared with the page; refresh() asks it whether the page can take a reload call. It
     * stays null until addJavascriptInterface runs with a non-null web view.
     */
    private var payHandler: H5JavascriptAction? = null

    private var rewardView: RewardCoverView? = null
    private val rewardViewModel by viewModels<RewardViewModel>()
    /**
     * Nullable so onDestroy can drop it after unregistering. Because it is registered in onCreate,
     * it lives from fragment creation to destruction, not only while the view exists.
     */
    private var foregroundListener: AppForegroundMonitor.Listener? = object : AppForegroundMonitor.Listener {
        override fun onForeground() {
            PushProvider.instOrNull()?.hideCustomNotification()
        }

        override fun onBackground() {
            // Returns before touching notifications unless the fragment is attached and visible,
            // so a hidden tab never posts.
            if (!isAdded || isDetached || !isVisible) return
            PushProvider.instOrNull()?.hideCustomNotification()
            val topActivity = ActivityStack.getInstance().getTopActivity()
            
            // All three must hold: the audit flag is set, the main tab reports the reward tab, and
            // the top activity's class name matches exactly. A subclass or any other activity on
            // top skips the notification.
            if (PutUserManager.isSafeAudit() &&
                MainTabProvider.insOrNull()?.getCurrentTab() == "reward" &&
                "com.torbedor.readnovel.main.impl.MainActivity" == topActivity?.javaClass?.name
            ) {
                // This is the amount from the last requestAvailableReward call made in onResume.
                // For example, 0 logs and returns, and any positive amount is passed to the
                // notification.
                val rewardBonus = rewardViewModel.availableReward
                if (rewardBonus <= 0) {
                    Logger.d("RewardFragment", "No rewards available to claim")
                    return
                }
                val extraParams: MutableMap<String, Any> = HashMap<String, Any>()
                extraParams.put("reward_bonus", rewardBonus)
                PushProvider.instOrNull()?.showCustomNotification(CustomNotificationType.CLAIM_REWARDS, extraParams)
            }
        }
    }

    override fun addJavascriptInterface() {
        super.addJavascriptInterface()
        webView?.let {
            this.payHandler = H5JavascriptAction(this, webView)
            it.addJavascriptInterface(this.payHandler, "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The put-user style only adds one extra query flag. Both values are written into
        // arguments before super.onCreate runs. If the fragment has no arguments, apply is skipped
        // and only the fields hold them.
        this.mUrl = if (PutUserManager.isShowPutUsrStyle()) {
            http().getHostPath(IHttp.Host.H5) + "/abroad-mobile/readnovel/welfare.html?theme=pink&put_user=1"
        } else {
            http().getHostPath(IHttp.Host.H5) + "/abroad-mobile/readnovel/welfare.html?theme=pink"
        }
        this.mShowHeader = true
        arguments?.apply {
            putString("url", mUrl)
            putBoolean("showHeader", mShowHeader)
        }
        AppForegroundMonitor.getInstance().register(foregroundListener)
        super.onCreate(savedInstanceState)
    }

    override val pageName: String
        get() = "福利页"

    override val pageType: String
        get() = "welfare"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState) ?: return null

        // The cover is added to webRoot after the web view, so it draws on top of it. Setting both
        // sizes to -1 means MATCH_PARENT, so it fills the root.
        rewardView = RewardCoverView(webRoot.context).also {
            webRoot.addView(it)
            (it.layoutParams as RelativeLayout.LayoutParams).height = -1
            (it.layoutParams as RelativeLayout.LayoutParams).width = -1
        }
        // Zero is a fully transparent colour, so the cover and root show through the page's empty
        // areas.
        webView.setBackgroundColor(0)
        mTitleView.text = getString(StringIds.welfareTitle)
        mRootView.findViewById<View>(WelfareIds.headerRightBtn)?.withDebounceClick(listener = this)

        // newInstance stores the inverse of isHomeTab here; a fragment built without this key
        // defaults to false and hides the back button.
        val showBack = arguments?.getBoolean("param_show_back") ?: false
        mRootView.findViewById<View>(WelfareIds.headerLeftBtn)?.apply {
            // When the button is shown, the root is pushed below the status bar, and tapping back
            // finishes the whole host activity.
            visibility = if (showBack) {
                (mRootView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = ScreenUtils.getStatusBarHeight(this@RewardFragment.context)
                mRootView.findViewById<View>(WelfareIds.headerLeftBtn)?.withDebounceClick {
                    this@RewardFragment.activity?.finish()
                }
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        mRefreshLayout = view.findViewById<SmartRefreshLayout>(WelfareIds.refresh)?.apply {
            setRefreshHeader(RefreshHeaderView(context).apply {
                setColorSchemeResources(ColorIds.refreshHeader)
            })
            // Form data and history are cleared before reloading, so back navigation starts fresh.
            // The spinner closes after 800 ms whether or not the page has finished loading.
            setOnRefreshListener {
                webView.run {
                    clearFormData()
                    clearHistory()
                    reload()
                }
                finishRefresh(800)
            }
        }
        return view
    }

    override fun onDestroy() {
        // This unregisters the same object that onCreate registered, then drops it.
        AppForegroundMonitor.getInstance().unregister(foregroundListener)
        foregroundListener = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // The audit flag is re-read on every resume, and the reward request keeps availableReward
        // current for a later background event.
        updateRewardVisibility()
        rewardViewModel.requestAvailableReward()
        mViewTrack.doTrackEvent(PageEvents.getEnterPageEvent(this@RewardFragment.pageType), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeBalance()
        // Observed with the fragment as owner rather than viewLifecycleOwner. The emitted status
        // is ignored; only the audit flag is re-read.
        UserStatusService.instOrNull()?.userStates?.observe(this) { userStatus -> updateRewardVisibility() }
    }

    private fun observeBalance() {
        WalletAssetsProvider.insOrNull()?.refreshBalance?.observe(viewLifecycleOwner) {
            // This only acts while the fragment is resumed, so balance changes that arrive while
            // another screen is in front are ignored.
            if (it && isResumed) refresh()
        }
    }

    fun refresh() {
        // Calls the page's onPageReload function only if the bridge reports that it can reload;
        // before the bridge exists, this does nothing.
        payHandler?.let { handler->
            if (handler.canReload) {
                webView.loadUrl("javascript:onPageReload()")
            }
        }
    }

    override fun showStateViewRetry() {
        mStateView?.showRetry()?.run {
            val errorImg: ImageView = findViewById<ImageView>(StateViewIds.retryImg)
            val errorText: TextView = findViewById<TextView>(StateViewIds.retryTv)
            val mButtonRetry: TextView = findViewById<TextView>(StateViewIds.btnRenet)
            // An unknown network type is treated as no connection and gets the network-unavailable
            // image and text; any other type is shown as a load failure. Both cases use the same
            // retry label.
            if (NetworkUtils.getNetType(context!!) === NetworkType.TYPE_UNKNOWN) {
                errorImg.setImageResource(StateViewDrawables.networkUnavailable)
                errorText.setText(StringIds.networkUnavailable)
                mButtonRetry.setText(StringIds.retry)
            } else {
                errorImg.setImageResource(StateViewDrawables.loadFailed)
                errorText.setText(StringIds.loadFailed)
                mButtonRetry.setText(StringIds.retry)
            }
        }
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        // Only the header's right button opens the rules dialog, which shows HTML help text in a
        // child dialog; other clicks reach only the base handler.
        if (v?.getId() == WelfareIds.headerRightBtn) {
            val fm = childFragmentManager
            val title = getString(StringIds.rules)
            val content = getString(StringIds.rewardsHelpHtmlContent)
            WebDialogFragment.show(fm, title, content, true)
        }
    }

    /**
     * These empty overrides suppress the base class's page-loading progress display.
     */
    override fun hideWebProgress() {}

    override fun showWebProgress() {}

    private fun updateRewardVisibility() {
        // A null rewardView before onCreateView makes this a no-op, so the next resume or status
        // change applies it.
        if (PutUserManager.isSafeAudit()) {
            this.rewardView?.visibility = View.GONE
        } else {
            this.rewardView?.visibility = View.VISIBLE
        }
    }

    companion object {
        fun newInstance(isHomeTab: Boolean): RewardFragment {
            return RewardFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("param_show_back", !isHomeTab)
                }
            }
        }
    }
}
