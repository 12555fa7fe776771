/*
 * A track node standing for a page (activity, fragment or other page object).
 */
package reader.chapter

import android.app.Activity

interface PageTrack : TrackNode {
    val trackPage: Any
    val trackActivity: Activity?
}
