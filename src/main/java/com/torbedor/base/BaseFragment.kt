package com.torbedor.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import org.json.JSONObject
import reader.chapter.PageTrackNode
import reader.chapter.PageTrackable
import reader.chapter.Trackable
import reader.chapter.ViewTrack
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

/**
 * Fragment counterpart of BaseActivity: onViewCreated builds mViewTrack from the fragment's view,
 * and PageTrackable pages report their resume and stamp page / page_type onto events.
 */
abstract class BaseFragment : Fragment(), Trackable {

    /**
     * Assigned in onViewCreated.
     */
    lateinit var mViewTrack: ViewTrack

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mViewTrack = createViewTrack(view)
    }

    open fun createViewTrack(view: View): ViewTrack = PageTrackNode(this, view, ::onTrackEvent)

    override fun onResume() {
        super.onResume()
        if (this is PageTrackable) {
            mViewTrack.doTrackEvent("__event_page_on_resume", null)
        }
    }

    open val pageName: String?
        get() = null

    open val pageType: String?
        get() = null

    override fun onTrackEvent(trackable: Trackable, event: String, data: JSONObject?): Boolean {
        if (this !is PageTrackable) {
            return true
        }
        data?.putIfAbsent("page", pageName)
        data?.putIfAbsent("page_type", pageType)
        return true
    }
}
