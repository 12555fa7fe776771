/*
 * Fragment counterpart of the base web activity. It builds the tracking node once the view exists,
 * tags events with the page name and type, and offers a network-aware StateView retry. Its
 * companion also supplies the router-provided FragmentFactory that the activity installs.
 */
package com.torbedor.eva.web.ui.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.torbedor.router.api.Router
import stateview.StateView
import org.json.JSONObject
import reader.chapter.PageTrackNode
import reader.chapter.PageTrackable
import reader.chapter.Trackable
import reader.chapter.ViewTrack
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

abstract class BaseWebFragment : Fragment(), Trackable {

    lateinit var mViewTrack: ViewTrack
    open fun createViewTrack(view: View): ViewTrack {
        return PageTrackNode(this, view) { trackable, event, params ->
            onTrackEvent(trackable, event, params)
        }
    }

    private var stateView: StateView? = null

    /**
     * Gives subclasses read-only access to the holder. It is null until initStateView runs.
     */
    protected val stateView_internal get() = stateView

    open fun initStateView(view: View) {
        val holder = StateView.inject(view)
        holder.setOnRetryClickListener { retryStateView(this) }
        holder.showLoading()
        stateView = holder
    }

    override fun onResume() {
        super.onResume()
        if (this is PageTrackable) mViewTrack.doTrackEvent("__event_page_on_resume", null)
    }

    /**
     * Works the same way as the activity: values the caller already set are kept, null params are
     * left alone, and it always returns true.
     */
    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        if (this is PageTrackable) {
            params?.putIfAbsent("page", pageName)
            params?.putIfAbsent("page_type", pageType)
        }

        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mViewTrack only exists after the view is created, so the resume event in onResume
        // depends on this having run first.
        mViewTrack = createViewTrack(view)
    }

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

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private fun retryStateView(fragment: BaseWebFragment) {
            // requireActivity throws if the fragment is not attached when retry is clicked.
            val activity = fragment.requireActivity()
            if (activity.isNetworkAvailable) {
                fragment.stateViewOnRetryClick()
            } else {
                fragment.showStateViewRetry()
            }
        }

        /**
         * The cast is safe, so a provider of another type also yields null. BaseWebActivity uses
         * this before super.onCreate.
         */
        fun getFragmentFactoryOrNull() = Router.getInstance().getProvider("/main/factory/fragment") as? FragmentFactory
    }
}
