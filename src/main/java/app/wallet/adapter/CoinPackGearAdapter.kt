/*
 * Binds coin pack gear items into a custom view, with exposure tracking. The optional
 * viewExposedListener is handed to the ExposeTrackingAdapter base, and each bound holder is tied
 * to its item through UiTrack.setUiTrackable.
 */
package app.wallet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.CoinPackGearItemBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.vip.model.CoinPackGearSubUI

/**
 * 会员代币档位数据
 */
class CoinPackGearAdapter(override val viewExposedListener: ((View, ExposedSource) -> Unit)?)
    : ExposeTrackingAdapter<CoinPackGearSubUI, CoinPackGearAdapter.CoinPackGearViewHolder>() {

    class CoinPackGearViewHolder(val viewBinding: CoinPackGearItemBinding) : ExposeViewHolder(viewBinding.root)


    override fun onBindViewHolder(holder: CoinPackGearViewHolder, item: CoinPackGearSubUI) {
        /**
         * Items with null data return before tracking is set, so their holders are neither tied to
         * the item nor rebound.
         */
        val payGear = item.data ?: return
        UiTrack.setUiTrackable(holder, item)
        val subView = holder.viewBinding.cpgsv
        /**
         * bindData receives both the whole item and its non-null data.
         */
        subView.bindData(item, payGear)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): CoinPackGearViewHolder {
        val binding = CoinPackGearItemBinding.inflate(inflater, parent, false)
        return CoinPackGearViewHolder(binding)
    }
}
