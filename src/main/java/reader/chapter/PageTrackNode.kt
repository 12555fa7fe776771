/*
 * Marks a view-backed node as a page, so getFirstPageTrack stops here, and resolves the activity
 * from whichever page object it wraps.
 */
package reader.chapter

import android.app.Activity
import android.app.Fragment
import android.view.View
import callback.TriFunction
import org.json.JSONObject

open class PageTrackNode(
    override val trackPage: Any,
    trackView: View,
    action: TriFunction<Trackable, String, JSONObject?, Boolean>
) : ViewTrackBase(trackView, action), PageTrack {

    /**
     * Unrecognised page types give null, as does a fragment with no activity.
     */
    override val trackActivity: Activity?
        get() = when {
            trackPage is Activity -> trackPage as Activity
            trackPage is Fragment -> (trackPage as Fragment).activity
            trackPage is androidx.fragment.app.Fragment -> (trackPage as androidx.fragment.app.Fragment).activity
            trackPage is ActivityHost -> (trackPage as ActivityHost).requireActivity()
            else -> null
        }

}
