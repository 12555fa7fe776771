/*
 * Binds a placeholder cell for the rank row: each bind sets the cell's width to the screen width
 * less a fixed 112 dp and gives its empty view a debounced click handler that does nothing. The
 * String item's value is never read.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.ViewGroup
import app.config3.withDebounceClick
import app.view.binding.StoreRankEmptyBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import display.DisplayUtils
import appcontext.AppContextHolder

class StoreRankEmptyAdapter : ExposeTrackingAdapter<String, StoreRankEmptyAdapter.EmptyViewHolder>() {

    override fun onBindViewHolder(holder: EmptyViewHolder, item: String) {
        val screenWidth = DisplayUtils.getScreenWidth(AppContextHolder.context)
        // If dip2px returns 336 for 112 dp on a 1080-pixel-wide screen, the cell is 744 pixels
        // wide; RankBookAdapter sizes its cards with the same formula.
        val itemWidth = screenWidth - DisplayUtils.dip2px(AppContextHolder.context, 8.0 + 104.0)
        holder.viewBinding.root.layoutParams.width = itemWidth
        holder.viewBinding.storeWidgetRankBookEmpryView.withDebounceClick {
            // Clicks on the placeholder do nothing
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): EmptyViewHolder {
        val viewBinding = StoreRankEmptyBinding.inflate(inflater, parent, false)
        return EmptyViewHolder(viewBinding)
    }

    class EmptyViewHolder(val viewBinding: StoreRankEmptyBinding) : ExposeViewHolder(viewBinding.root)
}
