/*
 * Lists payment methods. Each row is drawn by its pay-method view from the item, the view model's
 * current pay type and two flags fixed for the whole adapter. Rows report exposure through the
 * optional listener and forward debounced taps with the row root and the item.
 */
package app.wallet.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.PayMethodBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.vip.model.PayMethodUI
import app.config3.withDebounceClick
import wallet.pay.PayViewModel

class PayMethodAdapter(
    private val highlightFlag: Boolean,
    private val enabledFlag: Boolean,
    private val exposedListener: ((View, ExposedSource) -> Unit)?,
    private val viewModel: PayViewModel,
    private val onItemClick: (View, PayMethodUI) -> Unit
) : ExposeTrackingAdapter<PayMethodUI, PayMethodAdapter.PayMethodHolder>() {

    override val viewExposedListener: ((View, ExposedSource) -> Unit)?
        get() = exposedListener

    override fun onBindViewHolder(holder: PayMethodHolder, item: PayMethodUI) {
        with(UiTrack) { holder.setUiTrackable(item) }

        // The current type is read on every bind, so a row shows a changed selection only after it
        // is rebound.
        val currentPayType = viewModel.currPayType
        holder.viewBinding.payMethodView.bindData(item, currentPayType, highlightFlag, enabledFlag)
        // The click is attached to the pay-method view, but the callback receives the row root
        // view.
        holder.viewBinding.payMethodView.withDebounceClick {
            onItemClick.invoke(
                holder.viewBinding.root, item
            )
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) = PayMethodHolder(
        PayMethodBinding.inflate(inflater, parent, false)
    )

    class PayMethodHolder(val viewBinding: PayMethodBinding) : ExposeViewHolder(viewBinding.root)

}
