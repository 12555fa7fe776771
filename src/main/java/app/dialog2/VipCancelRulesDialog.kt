/*
 * Shows a dialog of subscription cancellation rules with four equal-width benefit tiles and a line
 * giving the cancellation time. onCreateView inflates the binding and attaches a tracking node to
 * the parent fragment's tracker. onViewCreated then sizes the tiles, fills in the text and wires
 * both close controls, so the binding must exist before it runs. A pop_window event is sent on
 * every resume and a click_window event is sent before each dismiss. The page_type and page fields
 * are added only when the dialog has no parent fragment.
 */
package app.dialog2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import app.binding.GoldenTagView
import app.config3.withDebounceClick
import app.res.StringIds
import common.ScreenUtils
import comment.BaseDialogFragment
import org.json.JSONObject
import payprovider.VipProvider
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.putIfAbsent
import util.dpToPx

class VipCancelRulesDialog : BaseDialogFragment() {
    private lateinit var viewBinding: GoldenTagView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = GoldenTagView.inflate(inflater, container, false)
        // The node's callback always returns false. Its parent node is null when the dialog has no
        // parent fragment or that fragment has no view.
        ViewTrackBase(viewBinding.root) { _, _, _ -> false }.appointParentNode = parentFragment?.view?.getViewTrack()
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply {
            putIfAbsent("window_name", "paypal_subscribe_success")
            if (parentFragment == null) {
                putIfAbsent("page_type", "read")
                putIfAbsent("page", "阅读器")
            }
        })
    }

    /**
     * The four tiles share the screen width minus 152dp of fixed spacing (44+44+20+20+8+8+8). On a
     * 360dp screen that leaves 208dp, so each tile is 52dp, applied in pixels.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Four equal-width items sharing the screen width minus margins, paddings and gaps
        val width = ((ScreenUtils.getScreenWidth(context) - 44.dpToPx() - 44.dpToPx() - 20.dpToPx() - 20.dpToPx() - 8.dpToPx() - 8.dpToPx() - 8.dpToPx()) / 4f).toInt()
        (viewBinding.benefitFirst.layoutParams as ConstraintLayout.LayoutParams).width = width
        (viewBinding.benefitSecond.layoutParams as ConstraintLayout.LayoutParams).width = width
        (viewBinding.benefitThird.layoutParams as ConstraintLayout.LayoutParams).width = width
        (viewBinding.benefitFourth.layoutParams as ConstraintLayout.LayoutParams).width = width
        // Builds the text as prefix, cancellation time and suffix joined by single spaces.
        viewBinding.tvVipCancelRulesContent.text = "${context?.getString(StringIds.vipCancelRulesPrefix)} ${VipProvider.instOrNull()?.getVipCancelRulesTime()} ${context?.getString(StringIds.vipCancelRulesSuffix)}"
        // The text close control and the icon close control below send the same click event and
        // then dismiss.
        viewBinding.tvVipCancelRulesDialogClose.withDebounceClick {
            viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "paypal_subscribe_success")
                if (parentFragment == null) {
                    putIfAbsent("page_type", "read")
                    putIfAbsent("page", "阅读器")
                }
            })
            dismiss()
        }
        viewBinding.ivVipCancelRulesDialogClose.withDebounceClick {
            viewBinding.root.doTrackEvent("click_window", JSONObject().apply {
                putIfAbsent("window_name", "paypal_subscribe_success")
                if (parentFragment == null) {
                    putIfAbsent("page_type", "read")
                    putIfAbsent("page", "阅读器")
                }
            })
            dismiss()
        }
    }

    companion object {
        /**
         * Creates a new dialog each call and shows it with an empty tag.
         */
        fun show(fragmentManager: FragmentManager) {
            VipCancelRulesDialog().show(fragmentManager, "")
        }
    }
}
