/*
 * Click handler of a diamond (icon grid) tile: the exposed view, the tile's 1-based position, its
 * banner entry and the group's style.
 */
package tracker

import android.view.View
import com.torbedor.base.banner.BannerItem

typealias ClickEventTracker = (View, Int, BannerItem, String) -> Unit
