/*
 * Binds RechargeGearUI items into a custom gear view, forwarding update and string callbacks to
 * it. Taps report the item's PayGear through an optional callback. Each bind registers the holder
 * for UI tracking only when data is present. Recycling releases the gear view's resources before
 * reuse.
 */
package app.wallet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.GearItemBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.vip.model.PayGear
import gear.RechargeGearUI
import app.config3.withDebounceClick

/**
 * vipGearClicked may be null, in which case taps reach onGearClick but report nothing.
 */
class GearAdapter(
    private val vipGearClicked: ((View, PayGear) -> Unit)?,
    private val updateGearList: (PayGear) -> Unit,
    private val stringCallback: ((String) -> Unit)?,
    private val exposedListener: ((View, ExposedSource) -> Unit)?,
) : ExposeTrackingAdapter<RechargeGearUI, GearAdapter.GearViewHolder>() {

    override val viewExposedListener get() = exposedListener

    /**
     * Reports the holder's root view, not the tapped view passed in.
     */
    private fun onGearClick(holder: GearViewHolder, data: PayGear, view: View) {
        vipGearClicked?.invoke(holder.viewBinding.root, data)
    }

    class GearViewHolder(val viewBinding: GearItemBinding) : ExposeViewHolder(viewBinding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): GearViewHolder {
        return GearViewHolder(GearItemBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: GearViewHolder, item: RechargeGearUI) {
        // With null data, nothing is bound or tracked and no click handler is set, so the holder
        // keeps whatever it showed before.
        item.data?.let { data ->
            UiTrack.lookup.setUiTrackable(holder, item)
            holder.viewBinding.gearView.bindData(item, data, updateGearList, stringCallback)
            // The handler is set again on every bind so its lambda captures this item's data.
            // 1500L is passed as the debounce interval.
            holder.viewBinding.root.withDebounceClick(1500L) { onGearClick(holder, data, it) }
        }
    }

    /**
     * super runs first, then the gear view frees what bindData set up, before the holder is bound
     * to another item.
     */
    override fun onViewRecycled(holder: GearViewHolder) {
        super.onViewRecycled(holder)
        holder.viewBinding.gearView.releaseResource()
    }

}
