/*
 * Base screen that applies DeviceLanguage to its context, installs a fragment factory from the
 * router, tints the system bars through ImmersionBar and sets up a page tracking node. onCreate builds
 * mViewTrack from the content view, and that node reports events back to onTrackEvent. Subclasses
 * call initStateView with their root view, switch states with the showStateView methods and
 * override stateViewOnRetryClick to reload.
 */
package com.torbedor.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentFactory
import com.gyf.immersionbar.ImmersionBar
import language.DeviceLanguage
import org.json.JSONObject
import app.res.ColorIds
import stateview.StateView
import reader.chapter.PageTrackNode
import reader.chapter.PageTrackable
import reader.chapter.Trackable
import reader.chapter.ViewTrack
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import app.config3.isNetworkAvailable

abstract class BaseActivity : AppCompatActivity(), Trackable {
    companion object {
        const val PATH_FRAGMENT_FACTORY = "/base/fragment/factory"
    }

    /**
     * Resolved on first access in onCreate; stays null when the router has no matching provider,
     * which keeps the default factory.
     */
    private val fragmentFactory: FragmentFactory? by lazy(FragmentFactoryProvider)

    var mStateView: StateView? = null
        protected set

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var mViewTrack: ViewTrack

    open fun initStateView(view: View) {
        val stateView = StateView.inject(view)
        stateView.setOnRetryClickListener { handleStateRetry() }
        stateView.showLoading(
            ColorIds.loadingColorPrimary,
            ColorIds.loadingColorSecondary
        )
        mStateView = stateView
    }

    private fun handleStateRetry() {
        // With no network the retry state is shown again, and the subclass reload is not called.
        if (requireActivity().isNetworkAvailable()) {
            stateViewOnRetryClick()
        } else {
            showStateViewRetry()
        }
    }

    open fun stateViewOnRetryClick() {}


    open fun showStateViewRetry() {
        mStateView?.showRetry()
    }

    open fun showStateViewLoading() {
        mStateView?.showLoading(ColorIds.loadingColorPrimary, ColorIds.loadingColorSecondary)
    }


    open fun showStateViewEmpty() {
        mStateView?.showEmpty()
    }

    open fun showStateViewContent() {
        mStateView?.showContent()
    }

    open fun requireActivity(): Activity {
        return this
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(DeviceLanguage.createConfigurationContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate because fragments restored there are already created by the
        // manager's factory.
        fragmentFactory?.let { supportFragmentManager.fragmentFactory = it }
        super.onCreate(savedInstanceState)
        mViewTrack = createViewTrack(findViewById(android.R.id.content))
        ImmersionBar.with(this)
            .statusBarColor(ColorIds.statusBar)
            .statusBarDarkFont(true)
            .navigationBarColor(ColorIds.pageBackground)
            .navigationBarDarkIcon(true)
            .init()
    }

    open fun createViewTrack(view: View): ViewTrack = PageTrackNode(this, view, ::onTrackEvent)

    override fun onResume() {
        super.onResume()
        // Only PageTrackable activities emit this event, which goes through mViewTrack and back to
        // onTrackEvent.
        if (this is PageTrackable) {
            mViewTrack.doTrackEvent("__event_page_on_resume", null)
        }
    }

    open val pageName: String?
        get() = null

    open val pageType: String?
        get() = null

    override fun onTrackEvent(trackable: Trackable, event: String, data: JSONObject?): Boolean {
        // Always returns true, and activities that are not PageTrackable leave the data unchanged.
        if (this !is PageTrackable) {
            return true
        }
        // putIfAbsent keeps any page value already in the payload, and a null payload skips both
        // keys.
        data?.putIfAbsent("page", pageName)
        data?.putIfAbsent("page_type", pageType)
        return true
    }
}
typealias ActivityBase = BaseActivity
