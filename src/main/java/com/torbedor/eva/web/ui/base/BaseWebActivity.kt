/*
 * Base activity for web screens. It installs the fragment factory from the router before the
 * superclass restores fragments, then attaches a tracking node to the content view. Tracking
 * events are passed through onTrackEvent, which fills in page fields for PageTrackable screens. An
 * optional StateView is wrapped with a network-aware retry. The companion keeps one timestamp
 * shared by every instance.
 */
package com.torbedor.eva.web.ui.base

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentFactory
import stateview.StateView
import org.json.JSONObject
import reader.chapter.PageTrackNode
import reader.chapter.PageTrackable
import reader.chapter.Trackable
import reader.chapter.ViewTrack
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

abstract class BaseWebActivity : AppCompatActivity(), Trackable {

    /**
     * The factory is resolved lazily on first use in onCreate. It is null when the router has no
     * fragment factory registered, and in that case the default factory is kept.
     */
    val fragmentFactory: FragmentFactory? by lazy { BaseWebFragment.getFragmentFactoryOrNull() }

    /**
     * This is only set in onCreate, so reading it earlier throws.
     */
    lateinit var mViewTrack: ViewTrack
    open fun createViewTrack(view: View): ViewTrack {
        return PageTrackNode(this, view) { trackable, event, params ->
            onTrackEvent(trackable, event, params)
        }
    }

    private var stateView: StateView? = null

    /**
     * Shows loading at once. Until this runs, stateView is null and every showStateView* call does
     * nothing.
     */
    open fun initStateView(view: View) {
        val holder = StateView.inject(view)
        holder.setOnRetryClickListener { retryStateView(this) }
        holder.showLoading()
        stateView = holder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This has to come before super.onCreate, because the superclass recreates saved fragments
        // there and they would otherwise be built with the default factory.
        fragmentFactory?.also { supportFragmentManager.fragmentFactory = it }
        super.onCreate(savedInstanceState)
        val view = findViewById<View>(android.R.id.content)
        mViewTrack = createViewTrack(view)
    }

    override fun onResume() {
        super.onResume()
        if (this is PageTrackable) mViewTrack.doTrackEvent("__event_page_on_resume", null)
    }

    /**
     * putIfAbsent keeps any page or page_type a caller already set. When params is null, nothing
     * is added. The method always returns true.
     */
    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        if (this is PageTrackable) {
            params?.putIfAbsent("page", pageName)
            params?.putIfAbsent("page_type", pageType)
        }

        return true
    }

    open fun requireActivity(): Activity = this

    open fun showStateViewContent() {
        stateView?.showContent()
    }

    open fun showStateViewEmpty() {
        stateView?.showEmpty()
    }

    open fun showStateViewLoading() {
        stateView?.showLoading()
    }

    open fun showStateViewRetry() {
        stateView?.showRetry()
    }

    open fun stateViewOnRetryClick() {}

    open val pageName: String?
        get() = null

    open val pageType: String?
        get() = null

    companion object {
        private fun retryStateView(activity: BaseWebActivity) {
            // When the network is available, the retry goes to the subclass hook, which does
            // nothing by default. Otherwise the retry view stays up.
            if (activity.requireActivity().isNetworkAvailable) {
                activity.stateViewOnRetryClick()
            } else {
                activity.showStateViewRetry()
            }
        }

        /**
         * This value is shared across all instances and stays 0 until updateLifecycleTime runs.
         * getCurrentTime returns this stored value, not the clock.
         */
        private var lifecycleTime = 0L

        fun updateLifecycleTime() {
            lifecycleTime = System.currentTimeMillis()
        }

        fun getCurrentTime(): Long {
            return lifecycleTime
        }
    }
}
