/*
 * Shows grouped payment-method lists and leaves all row content to the inflated list view: the
 * adapter passes it the item, the view model, the method-tap and expand callbacks and the exposure
 * listener. The adapter itself only sets up tracking for each row and stops the list view's timer
 * when the row is recycled.
 */
package app.wallet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.PayMethodListBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.vip.model.PayMethod
import com.torbedor.readnovel.wallet.impl.model.ui.PayMethodListUI
import wallet.pay.PayViewModel

class PayMethodListAdapter(
    private val viewModel: PayViewModel,
    private val onPayMethodClick: (View, PayMethod) -> Unit,
    private val onPayMethodExpandedClicked: () -> Unit,
    private val exposedListener: ((View, ExposedSource) -> Unit)?
) : ExposeTrackingAdapter<PayMethodListUI, PayMethodListAdapter.PayMethodListHolder>() {

    override val viewExposedListener: ((View, ExposedSource) -> Unit)?
        get() = exposedListener

    override fun onBindViewHolder(holder: PayMethodListHolder, item: PayMethodListUI) {
        with(UiTrack) { holder.setUiTrackable(item) }

        // The adapter's own exposure listener is handed down with the callbacks, so the list view
        // can report exposure through the same listener.
        holder.viewBinding.payMethodListView.bindData(
            item, viewModel, onPayMethodClick,
            onPayMethodExpandedClicked, viewExposedListener
        )
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = PayMethodListHolder(
        PayMethodListBinding.inflate(inflater, parent, false)
    )

    override fun onViewRecycled(holder: PayMethodListHolder) {
        super.onViewRecycled(holder)
        // After base recycling, the list view's timer is stopped before the row is reused.
        holder.viewBinding.payMethodListView.releaseTimer()
    }

    class PayMethodListHolder(val viewBinding: PayMethodListBinding) : ExposeViewHolder(viewBinding.root)

}
