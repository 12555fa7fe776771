/*
 * Keeps one app-wide pair of AppLovin MAX rewarded ads, a general one and a chapter one, and
 * drives how they are loaded, shown and reported. init starts the SDK and watches activity
 * creation; the first live activity triggers creation of both ads, which waits for SDK
 * initialization if needed. showAd plays a ready ad or waits up to a configured timeout behind a
 * progress dialog, then reports the outcome through resultListener. MaxRewardListener callbacks
 * cache the loaded MaxAd, retry failed loads with backoff and reload after each show. Every step
 * is also sent as an analytics event.
 */
package ad.reward

import ad.R
import ads.events.AdClickTechEvent
import ads.events.AdHideTechEvent
import ads.events.AdLoadFailureTechEvent
import ads.events.AdLoadedTechEvent
import ads.events.AdSdkInitTechEvent
import ads.events.AdShowFailureTechEvent
import ads.events.AdShowSuccessTechEvent
import ads.events.AdShowTechEvent
import ads.events.AdStartLoadTechEvent
import ads.events.AdUserRewardTechEvent
import ads.events.AdWillShowTechEvent
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import api.SettingsProvider
import app.config3.AppBuildInfo
import app.config3.isMainThread
import app.sensors.SensorsManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.torbedor.readnovel.ads.repo.AdRepo
import dialog.ProgressDialogFragment
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import log.Logger
import org.json.JSONObject

object MaxRewardManager {

    /**
     * Stays false until SDK initialization succeeds, so log drops every message sent before that
     * point.
     */
    var debugLog = false

    private var sdk: AppLovinSdk? = null

    /**
     * Both ads are created together in initAds and replaced together in doRecreated.
     */
    private var rewardAd: MaxRewardedAd? = null
    private var chapterRewardAd: MaxRewardedAd? = null
    /**
     * Single slot, so only the latest pending initAds request runs when the SDK finishes
     * initializing.
     */
    private var initCallback: (() -> Unit)? = null

    /**
     * Shared by both ads: a load failure of either one raises it and a load success of either one
     * resets it to 0.
     */
    var retryAttempt = 0.0
    /**
     * Receives true or false once per showAd, from onAdHidden, onAdDisplayFailed or the timeout
     * path.
     */
    var resultListener: ((Boolean) -> Unit)? = null
    /**
     * Reset by showAd and set by onUserRewarded, so onAdHidden reports whether the user earned the
     * reward during the current show.
     */
    private var rewarded = false

    /**
     * The last successfully loaded ad of each kind; null means no ad is cached, which hasMaxAd and
     * the reporting getters rely on.
     */
    private var ad: MaxAd? = null
    private var chapterAd: MaxAd? = null

    /**
     * Sent as trigger_conditions in every analytics payload.
     */
    var position = ""
    private var errorType = ""
    private var playUuid = ""

    /**
     * Only the first activity is accepted while it is still reachable; once the referent is
     * cleared, a later activity can replace it. A value with no activity is ignored, and the first
     * accepted activity starts ad creation if none exists yet.
     */
    var weakActivity: WeakReference<Activity> = WeakReference(null)
        set(value) {
            if (field.get() != null) return
            val activity = value.get() ?: return
            field = value
            if (rewardAd == null) {
                createRewardedAd(activity.application)
            }
        }

    /**
     * The SDK key comes from app resources. Activity callbacks are registered here, so ads are
     * only created after init has run and an activity is created.
     */
    fun init(application: Application) {
        val initConfig = AppLovinSdkInitializationConfiguration
            .builder(application.getString(R.string.applovin_sdk_key), application)
            .setMediationProvider("max")
            .build()
        sdk = AppLovinSdk.getInstance(application).apply {
            initialize(initConfig) { onSdkInitialized(it) }
        }
        registerActivityCallbacks(application)
    }

    /**
     * Runs any deferred initAds call, which loads both ads, then reports SDK readiness.
     */
    private fun onSdkInitialized(sdkConfig: AppLovinSdkConfiguration) {
        log("init: success ---> test mode enabled = ${sdkConfig.isTestModeEnabled}")
        initCallback?.invoke()
        AdSdkInitTechEvent().report()
        debugLog = true
    }

    private fun registerActivityCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // Every new activity is offered, but the setter keeps only the first one still
                // alive.
                weakActivity = WeakReference(activity)
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

        })
    }

    fun setUserId(userId: String) {
        sdk?.setUserIdentifier(userId)
        log("setUserId: $userId")
    }

    /**
     * 是否是章节广告类型
     * @param adType String?
     * @return Boolean
     */
    fun isChapterAd(adType: String?): Boolean {
        return adType == "ad_type_reward_chapter"
    }

    fun hasChapterReward(): Boolean {
        // Chapter ads only exist on two build flavors; on all others every chapter request below
        // falls back to the general ad.
        return AppBuildInfo.flavor == "moonstories" || AppBuildInfo.flavor == "novelpack"
    }

    /**
     * When the SDK is not ready, the work is parked in initCallback rather than dropped.
     */
    private fun createRewardedAd(context: Context) {
        if (sdk?.isInitialized == true) {
            log("createRewardedAd: sdk.isInitialized = true")
            initAds(context)
        } else {
            log("createRewardedAd: sdk.isInitialized = false")
            initCallback = { initAds(context) }
        }
    }

    fun hasMaxAd(isChapter: Boolean = false): Boolean {
        return getChapterMaxAd(isChapter) != null
    }

    /**
     * For example, a revenue of 0.0123 gives "0.01230", and a missing ad gives "0.00000".
     */
    fun adEcpm(isChapter: Boolean): String {
        val ecpm = getChapterMaxAd(isChapter)?.revenue ?: 0.0
        return String.format(Locale.US, "%.5f", ecpm)
    }

    fun getAdId(isChapter: Boolean = false): String {
        return getChapterMaxAd(isChapter)?.creativeId ?: ""
    }

    fun getAdUnitId(isChapter: Boolean = false): String {
        return getChapterRewardAd(isChapter)?.adUnitId ?: ""
    }

    fun maxAdSource(isChapter: Boolean = false): String {
        return getChapterMaxAd(isChapter)?.networkName ?: ""
    }

    /**
     * Starts the first load of both ads and sends a load event for each. Results arrive later in
     * MaxRewardListener.onAdLoaded or onAdLoadFailed.
     */
    private fun loadAllAds() {
        rewardAd?.let {
            it.loadAd()
            reportAdEvent("task_ad_load")
            AdStartLoadTechEvent(
                retryAttempt.toInt(),
                it.adUnitId,
                "reward"
            ).report()
        }
        chapterRewardAd?.let {
            it.loadAd()
            reportAdEvent("task_ad_load", true)
            AdStartLoadTechEvent(
                retryAttempt.toInt(),
                it.adUnitId,
                "reward"
            ).report()
        }
    }

    private fun loadRewardAd(isChapter: Boolean) {
        // On flavors without chapter ads, a chapter reload targets the general ad.
        val isChapter = isChapter && hasChapterReward()
        if (isChapter) {
            chapterRewardAd
        } else {
            rewardAd
        }?.run {
            loadAd()
            reportAdEvent("task_ad_load", isChapter)
            AdStartLoadTechEvent(
                retryAttempt.toInt(),
                adUnitId,
                "reward"
            ).report()
        }
    }

    /**
     * 通知广告失败
     * @return Unit
     */
    fun notifyFailure() {
        resultListener?.invoke(false)
    }

    internal fun showRewardAd(position: String?, timeoutState: Boolean) {
        // Does nothing when no ad object exists for the position.
        getRewardAd(position)?.let {
            AdShowTechEvent(position, it.adUnitId, "reward", timeoutState).report()
            getRewardAd(position)?.showAd(position)
        }
    }

    /**
     * 奖励回调
     * @param position String?
     * @param function Function1<Boolean, Unit>?
     * @param fragment Fragment?
     * @return Unit
     */
    fun showAd(
        position: String? = null,
        function: ((Boolean) -> Unit)? = null,
        fragment: Fragment? = null,
        playUUid: String = ""
    ) {
        this.playUuid = playUUid
        // If no ad object exists yet, nothing is shown and function is never called. Otherwise the
        // previous listener is replaced, so only the latest caller gets a result.
        getRewardAd(position)?.let {
            AdWillShowTechEvent(position, it.adUnitId, "reward").report()
            rewarded = false
            resultListener = function
            // A timeout of 0, or missing settings, means an ad that is not ready fails at once
            // instead of waiting.
            val timeout = SettingsProvider.instOrNull()?.timeout ?: 0
            if (it.isReady) {
                showRewardAd(position, false)
            } else {
                if (timeout > 0) {
                    // A fragment takes precedence over the remembered activity for both context
                    // and fragment manager; without a fragment manager the call fails at once.
                    val activity = fragment?.context ?: weakActivity.get() as? FragmentActivity
                    val fragmentManager = fragment?.childFragmentManager
                        ?: (weakActivity.get() as? FragmentActivity)?.supportFragmentManager
                    if (activity == null) {
                        notifyFailure()
                        return
                    }
                    fragmentManager?.let { fm ->
                        loadRewardAd(isChapterAd(position))
                        val progressDialog = ProgressDialogFragment()
                        progressDialog.show(fm, "adDialog")
                        // For example, a timeout of 5 gives a 5000 ms timer that checks readiness
                        // about once a second and shows the ad on the first tick where it is
                        // ready.
                        val handlerTimer = object : CountDownTimer((timeout * 1000).toLong(), 1000) {
                            override fun onTick(millisUntilFinished: Long) {
                                log("CountDownTimer: onTick-->$millisUntilFinished")
                                if (it.isReady) {
                                    progressDialog.dismissAllowingStateLoss()
                                    showRewardAd(position, true)
                                    cancel()
                                }
                            }

                            // The last chance: show if the ad became ready, otherwise report
                            // failure. The dialog is dismissed in both cases.
                            override fun onFinish() {
                                log("CountDownTimer: onFinish")
                                if (it.isReady) {
                                    showRewardAd(position, true)
                                } else {
                                    notifyFailure()
                                }
                                progressDialog.dismissAllowingStateLoss()
                            }
                        }
                        handlerTimer.start()
                    } ?: notifyFailure()

                } else {
                    notifyFailure()
                }
            }
        }
    }

    /**
     * One instance per ad object; isChapter selects which cached MaxAd field is updated and tags
     * the analytics events.
     */
    private class MaxRewardListener(val isChapter: Boolean) : MaxRewardedAdListener {

        override fun onAdDisplayed(ad: MaxAd) {
            reportAdEvent("task_ad_expose", isChapter)
            AdShowSuccessTechEvent(ad.placement, ad.adUnitId, "reward", ad.creativeId ?: "", isChapter, playUuid).report()
            log("onAdDisplayed: ${ad.revenue} ${ad.revenuePrecision} $playUuid")
        }

        override fun onAdClicked(ad: MaxAd) {
            reportAdEvent("task_ad_click", isChapter)
            AdClickTechEvent(ad.placement, ad.adUnitId, "reward").report()
            log("onAdClicked: ")
        }

        /**
         * Closing the ad ends the show: the listener gets the reward flag, then the cache is
         * cleared and a new load starts so the next show can be immediate.
         */
        override fun onAdHidden(ad: MaxAd) {
            log("onAdHidden: ")
            AdHideTechEvent(ad.placement, ad.adUnitId, "reward").report()
            resultListener?.invoke(rewarded)

            if (isChapter) {
                chapterAd = null
            } else {
                MaxRewardManager.ad = null // 清空缓存视频
            }
            loadRewardAd(isChapter)
        }

        /**
         * Reports failure to the caller and starts a reload, so the next attempt has a fresh ad.
         */
        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            AdShowFailureTechEvent(ad.placement, ad.adUnitId, "reward", error.code.toString()).report()
            errorType = "无广告填充"
            reportAdEvent("task_ad_load_result", isChapter)

            loadRewardAd(isChapter)
            log("onAdDisplayFailed: ${error.message}")
            resultListener?.invoke(false)
        }

        /**
         * Only sets the flag; the caller learns the result when the ad is hidden.
         */
        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            AdUserRewardTechEvent(ad.placement, ad.adUnitId, "reward", ad.creativeId ?: "", isChapter, playUuid).report()
            log("onUserRewarded: ${reward.amount} + ${reward.label} $playUuid")
            rewarded = true
        }

        /**
         * A success of either ad clears the shared retry counter and caches the ad for the
         * reporting getters.
         */
        override fun onAdLoaded(ad: MaxAd) {
            AdLoadedTechEvent(ad.adUnitId, "reward").report()
            retryAttempt = 0.0

            if (isChapter) {
                chapterAd = ad
            } else {
                MaxRewardManager.ad = ad
            }
            reportAdEvent("task_ad_load_result", isChapter)
            log("onAdLoaded: renew ${ad.networkName} {${ad.creativeId}} $ad")
        }

        /**
         * Clears the cached ad so hasMaxAd reports false and reportAd sends the stored error type.
         */
        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            AdLoadFailureTechEvent(adUnitId, "reward", error.code.toString()).report()
            errorType = "请求失败"
            reportAdEvent("task_ad_load_result", isChapter)
            if (isChapter) {
                chapterAd = null
            } else {
                MaxRewardManager.ad = null
            }
            // After six consecutive retries the counter resets and reloading stops until something
            // else calls loadRewardAd.
            if (retryAttempt >= 6) {
                retryAttempt = 0.0
                return
            }
            // Counter values 1 through 6 give delays of 2, 4, 8, 16, 32 and 64 seconds.
            retryAttempt++
            // exponential backoff, capped at 2^6 seconds
            val delayMillis =
                TimeUnit.SECONDS.toMillis(2.0.pow(6.0.coerceAtMost(retryAttempt))
                    .toLong())
            // The Handler is bound to the calling thread's looper.
            Handler().postDelayed({ loadRewardAd(isChapter) }, delayMillis)
            log("onAdLoadFailed: ${error.message}")
        }

    }

    /**
     * Picks the ad object; the chapter one is used only when asked for and the flavor supports it.
     */
    fun getChapterRewardAd(isChapter: Boolean = false): MaxRewardedAd? {
        val isChapter = isChapter && hasChapterReward()
        return if (isChapter) chapterRewardAd else rewardAd
    }

    /**
     * Same choice as getChapterRewardAd, but returns the cached loaded ad, which is null while
     * nothing is loaded.
     */
    fun getChapterMaxAd(isChapter: Boolean = false): MaxAd? {
        val isChapter = isChapter && hasChapterReward()
        return if (isChapter) chapterAd else ad
    }

    fun getRewardAd(position: String?): MaxRewardedAd? {
        return getChapterRewardAd(isChapterAd(position))
    }

    /**
     * Missing settings give empty unit ids. An exception from creating the ads is only logged,
     * which leaves the previous ad references in place.
     */
    private fun initAds(context: Context) {
        try {
            rewardAd = MaxRewardedAd.getInstance(SettingsProvider.instOrNull()?.rewardId ?: "", context)
            chapterRewardAd = MaxRewardedAd.getInstance(
                SettingsProvider.instOrNull()?.chapterRewardId ?: "", context)
            rewardAd?.setRevenueListener { }
            rewardAd?.setListener(MaxRewardListener(false))
            chapterRewardAd?.setListener(MaxRewardListener(true))

            loadAllAds()
        } catch (e: Exception) {
            Logger.d("MaxAdManager", e.message ?: "")
        }
    }

    /**
     * Adds standard ad fields to obj without overwriting keys the caller already set. With a
     * cached ad it adds unit id, eCPM and network; without one it adds the last stored error type.
     */
    fun reportAd(obj: JSONObject?, isChapter: Boolean = false) {
        val isAdState = hasMaxAd(isChapter)
        obj?.let {
            it.putIfAbsent("ad_state", isAdState)
            if (isAdState) {
                it.putIfAbsent("ad_id", getAdUnitId(isChapter))
                it.putIfAbsent("ad_ecpm", adEcpm(isChapter).toDouble())
                it.putIfAbsent("ad_source", maxAdSource(isChapter))
                it.putIfAbsent("ad_error_type", "")
            } else {
                it.putIfAbsent("ad_error_type", errorType)
            }
            it.putIfAbsent("ad_platform", "Max")
            // The number of the current request attempt; for example, a retry counter of 2 gives
            // 3.0.
            it.putIfAbsent("ad_amount", retryAttempt + 1)
            it.putIfAbsent("ad_request_type", "预下载")
            it.putIfAbsent("ad_type", "Reward")
            it.putIfAbsent("is_ad_retry", retryAttempt > 0)
            it.putIfAbsent("trigger_conditions", position)
        }
    }

    /**
     * Builds a fresh payload each time, so all fields reflect the state at the moment of the call.
     */
    fun reportAdEvent(event: String, isChapter: Boolean = false) {
        val obj = JSONObject()
        reportAd(obj, isChapter)
        SensorsManager.trackEvent(event, obj)
    }

    fun showDebugView() {
        if (sdk?.isInitialized == true) {
            sdk?.showMediationDebugger()
        }
    }

    /**
     * Destroys both ads and builds new ones through the same path as startup, including waiting
     * for the SDK if needed.
     */
    fun doRecreated(activity: Activity) {
        chapterRewardAd?.destroy()
        rewardAd?.destroy()
        chapterAd = null
        ad = null
        createRewardedAd(activity.application)
    }

    fun log(msg: String) {
        if (debugLog) {
            Logger.d("MaxAdManager", msg)
        }
    }

    /**
     * Does nothing without a remembered activity; otherwise makes sure doRecreated runs on the
     * main thread.
     */
    fun reCreateAd() {
        weakActivity.get()?.run {
            if (Thread.currentThread().isMainThread()) {
                doRecreated(this)
            } else {
                runOnUiThread {
                    doRecreated(this)
                }
            }
        }
    }

    /**
     * Any exception from put is swallowed, so the key is simply left out.
     */
    private fun JSONObject.putIfAbsent(name: String, value: Any?) {
        if (this.has(name)) return
        try {
            this.put(name, value)
        } catch (ignore: Throwable) {
        }
    }
    /**
     * Runs the repository call on the IO dispatcher and delivers the result on the main thread.
     * Each call starts a new scope that is not tied to any lifecycle.
     */
    fun getAdReward(taskType: String, taskId: String, behavior: String, onResult: ((Boolean) -> Unit)?){
        CoroutineScope(Dispatchers.Main).launch {
            val result = withContext(Dispatchers.IO) {
                AdRepo().getAdReward(taskType, taskId, behavior)
            }
            onResult?.invoke(result)
        }
    }
}
