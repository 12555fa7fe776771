/*
 * A track node bound to a view through the view's tag; its parent is the nearest node bound to
 * one of the view's ancestors.
 */
package reader.chapter

import android.view.View

interface ViewTrack : TrackNode {
    val trackView: View

    override val parentNode: TrackNode?
        get() {
            var parent = trackView.parent
            while (parent != null) {
                parent.getViewTrack()?.let { return it }
                parent = parent.parent
            }
            return null
        }

    companion object {
        @JvmField
        val TAG: Int = R.id.view_track_tag
    }
}
