/*
 * Binds VipGearUI items into a custom VIP gear view, mirroring GearAdapter. Here, though, the
 * click callback is required and the click is attached to the gear view rather than the row root.
 * Bind registers UI tracking, hands updateGearList and stringCallback to the view, and sets a
 * debounced click. Recycling then releases the view's resources.
 */
package app.wallet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.VipGearItemBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.VipGearUI
import app.config3.withDebounceClick

/**
 * vipGearClicked is non-null here, so every debounced tap reports a PayGear.
 */
class VipGearAdapter(
    private val vipGearClicked: (View, PayGear) -> Unit,
    private val updateGearList: (PayGear) -> Unit,
    private val stringCallback: ((String) -> Unit)?,
    private val exposedListener: ((View, ExposedSource) -> Unit)?,
) : ExposeTrackingAdapter<VipGearUI, VipGearAdapter.VipGearViewHolder>() {

    override val viewExposedListener get() = exposedListener

    /**
     * Reports the holder's expose view, the same view exposure tracking uses, rather than the
     * tapped view passed in.
     */
    private fun onGearClick(holder: VipGearViewHolder, data: PayGear, view: View) {
        vipGearClicked(holder.exposeView, data)
    }

    class VipGearViewHolder(
        val viewBinding: VipGearItemBinding,
    ) : ExposeViewHolder(viewBinding.root)

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
    ): VipGearViewHolder {
        return VipGearViewHolder(VipGearItemBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: VipGearViewHolder, item: VipGearUI) {
        // With null data, the holder is left unbound, untracked and without a fresh click handler.
        item.data?.let { data ->
            UiTrack.lookup.setUiTrackable(holder, item)
            holder.viewBinding.vgvItem.bindData(item, data, updateGearList, stringCallback)
            // The click goes on vgvItem, not the root. It is reset each bind so it captures this
            // item's data, with 1500L as the debounce interval.
            holder.viewBinding.vgvItem.withDebounceClick(1500L) { onGearClick(holder, data, it) }
        }
    }

    /**
     * After the base recycle logic, vgvItem frees what bindData set up so the reused holder starts
     * clean.
     */
    override fun onViewRecycled(holder: VipGearViewHolder) {
        super.onViewRecycled(holder)
        holder.viewBinding.vgvItem.releaseResource()
    }

}
