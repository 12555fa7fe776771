/*
 * Binds coin-pack purchase gears into list rows that report exposure, hand the gear view both the
 * item and its PayGear along with the countdown-finish callback, and send debounced taps with that
 * PayGear to the optional click listener.
 */
package app.wallet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.CoinPackGearBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.vip.model.CoinPackGearUI
import com.torbedor.readnovel.vip.model.PayGear
import app.config3.withDebounceClick

internal class CoinPackGearAdapter2(
    private val gearClickListener: ((View, PayGear) -> Unit)?,
    private val onCountDownFinish: (PayGear) -> Unit,
    private val exposedListener: ((View, ExposedSource) -> Unit)?
) : ExposeTrackingAdapter<CoinPackGearUI, CoinPackGearAdapter2.CoinPackGearHolder>() {

    override val viewExposedListener: ((View, ExposedSource) -> Unit)?
        get() = exposedListener

    override fun onBindViewHolder(holder: CoinPackGearHolder, item: CoinPackGearUI) {
        // An item without PayGear data skips all binding below, including tracking and the click
        // handler.
        val data = item.data ?: return
        with(UiTrack) { holder.setUiTrackable(item) }

        holder.viewBinding.gearView.bindData(item, data, onCountDownFinish)
        // The click is debounced with a 1500 interval and reports the row root rather than the
        // gear view.
        holder.viewBinding.root.withDebounceClick(1500L) {
            gearClickListener?.invoke(holder.viewBinding.root, data)
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = CoinPackGearHolder(
        CoinPackGearBinding.inflate(inflater, parent, false)
    )

    override fun onViewRecycled(holder: CoinPackGearHolder) {
        super.onViewRecycled(holder)
        // The base class handles recycling first, then the gear view frees its own resources
        // before the row is reused.
        holder.viewBinding.gearView.releaseResource()
    }

    class CoinPackGearHolder(val viewBinding: CoinPackGearBinding) : ExposeViewHolder(viewBinding.root)

}
