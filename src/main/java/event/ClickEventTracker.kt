/*
 * Click on one entry of a banner group: the view to track, the 1-based entry position, the entry
 * and the group's style.
 */
package event

import android.view.View
import com.torbedor.base.banner.BannerItem

typealias ClickEventTracker = (View, Int, BannerItem, String) -> Unit
