/*
 * Binds each VIP pay-gear row. Items whose data is null are skipped. Otherwise the row is
 * registered for UI tracking, the item view is filled from the item and its PayGear, and a
 * debounced click reports the holder's exposed view and the gear to the constructor callback.
 * Recycled rows release the item view's resources.
 */
package app.store.channel

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config3.withDebounceClick
import app.view.binding.VipGearBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.vip.model.PayGear
import com.torbedor.readnovel.vip.model.VipGearUI

class VipGearAdapter2(
    override val viewExposedListener: (View, ExposedSource) -> Unit,
    private val vipGearClicked: (View, PayGear) -> Unit
) : ExposeTrackingAdapter<VipGearUI, VipGearAdapter2.VipGearViewHolder>() {
    /**
     * Passes the holder's exposeView, not the clicked view, so the callback gets the same view
     * that exposure tracking uses.
     */
    private fun handleGearClick(holder: VipGearViewHolder, data: PayGear, view: View) {
        vipGearClicked.invoke(holder.exposeView, data)
    }

    override fun onBindViewHolder(holder: VipGearViewHolder, item: VipGearUI) {
        val data = item.data ?: return
        UiTrack.setUiTrackable(holder, item)

        val binding = holder.viewBinding
        binding.gearView.bindData(item, data)
        // The 1500 ms argument sets the debounce window for this row's click.
        holder.viewBinding.gearView.withDebounceClick(1500L) {
            handleGearClick(holder, data, it)
        }
    }


    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VipGearViewHolder {
        val binding = VipGearBinding.inflate(inflater, parent, false)
        return VipGearViewHolder(binding)
    }

    class VipGearViewHolder(
        val viewBinding: VipGearBinding
    ) : ExposeViewHolder(viewBinding.root)

    override fun onViewRecycled(holder: VipGearViewHolder) {
        super.onViewRecycled(holder)

        holder.viewBinding.gearView.releaseResource()
    }
}
