/*
 * Shows a confirmation dialog that asks the user to check before paying for a gear item, and
 * records tracking events for when it is shown and how it is closed. The caller goes through show,
 * which puts the gear id in the arguments and stores the pay callback on the instance. Every event
 * reads that id back from the arguments. Confirming runs the callback and then dismisses.
 * Cancelling only dismisses.
 */
package app.dialog2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.binding.PaymentCheckBinding
import app.config3.withDebounceClick
import comment.BaseDialogFragment
import org.json.JSONObject
import reader.chapter.ViewTrackBase
import reader.chapter.bindViewTrack
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.putIfAbsent
import common.ScreenUtils
import util.dpToPx

class PaymentCheckDialog : BaseDialogFragment() {
    private lateinit var viewBinding: PaymentCheckBinding

    /**
     * The pay callback lives only in this field and is never written to the arguments Bundle; only
     * the gear id goes there.
     */
    private var payCallback: (() -> Unit)? = null
    var pay: (() -> Unit)?
        get() = payCallback
        set(value) {
            payCallback = value
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = PaymentCheckBinding.inflate(inflater, container, false)
        // Tracking is attached to the root view with AlwaysFalseHandler. Its parent node comes
        // from the parent fragment's view, and is null when there is no parent fragment.
        viewBinding.root.bindViewTrack(ViewTrackBase(viewBinding.root, AlwaysFalseHandler).apply {
            appointParentNode = this@PaymentCheckDialog.parentFragment?.view?.getViewTrack()
        })
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the "pop_window" event is sent again each time the dialog
        // comes back to the foreground.
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply {
            putIfAbsent("window_name", "vip_order_processed_check")
            // A missing argument or id is sent as an empty gear_id instead of being left out.
            putIfAbsent("gear_id", arguments?.getString(KEY_GEAR_ID) ?: "")
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pay callback is not restored with the dialog, so a recreated one closes.
        if (savedInstanceState != null) dismiss()
        // Cancel sends result "false" and closes without calling the pay callback.
        viewBinding.tvRepeatedPaymentDialogCancel.withDebounceClick {
            viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "vip_order_processed_check")
                putIfAbsent("gear_id", arguments?.getString(KEY_GEAR_ID) ?: "")
                putIfAbsent("result", false.toString())
            })
            dismiss()
        }

        viewBinding.tvRepeatedPaymentDialog.withDebounceClick {
            viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "vip_order_processed_check")
                putIfAbsent("gear_id", arguments?.getString(KEY_GEAR_ID) ?: "")
                putIfAbsent("result", true.toString())
            })
            // The callback runs before dismiss, so it still sees the dialog attached. A null
            // callback just closes the dialog.
            payCallback?.invoke()
            dismiss()
        }
    }

    override fun getDialogWidth(): Int {
        // The width is the screen width minus a 44dp margin on each side, so a 360dp-wide screen
        // gives a 272dp dialog.
        return ScreenUtils.getScreenWidth(context) - dpToPx(44) - dpToPx(44)
    }

    companion object {
        private const val KEY_GEAR_ID = "KEY_GEAR_ID"

        fun show(fragmentManager: FragmentManager, id: String, pay: (() -> Unit)?) {
            val dlg = PaymentCheckDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_GEAR_ID, id)
                }
                this.pay = pay
            }
            dlg.show(fragmentManager, null)
        }
    }
}
