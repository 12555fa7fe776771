/*
 * Shows a dialog announcing a VIP reward, with the reward amount highlighted inside the message.
 * newInstance stores the amount as the "reward" argument, and onViewCreated reads it back and
 * builds the styled text. On every resume the dialog records a reward item for the current account
 * and time on an IO coroutine, then sends a pop_window event. Both the button and the close icon
 * only dismiss.
 */
package app.dialog2

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import app.binding.VipRewardBinding
import app.config3.withDebounceClick
import app.res.ColorIds
import app.res.StringIds
import comment.BaseDialogFragment
import com.torbedor.readnovel.common.account.account
import com.torbedor.readnovel.wallet.impl.database.VipRewardItem
import com.torbedor.readnovel.wallet.impl.database.VipRewardRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.putIfAbsent

class VipRewardDialog : BaseDialogFragment() {
    private lateinit var viewBinding: VipRewardBinding

    companion object {
        /**
         * Use this instead of the constructor so the "reward" argument is set; without it the
         * message shows 0.
         */
        fun newInstance(reward: Int): VipRewardDialog {
            val dialog = VipRewardDialog()
            val bundle = Bundle()
            bundle.putInt("reward", reward)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Formats the resource with the reward string and finds the reward's first occurrence. It then
     * styles three ranges: the text before it, the reward itself in bold highlight, and the text
     * after it. For example, with text "You got 30 days" and reward "30", start is 8 and end is
     * 10. The reward must appear in the formatted text, because a missing match gives a start of
     * -1.
     */
    private fun buildRewardText(reward: String): SpannableString {
        val fullText = getString(StringIds.vipRewardDialogContent, reward)
        val rewardValue = reward
        
        val start = fullText.indexOf(rewardValue)
        val end = start + rewardValue.length
        
        // These values are dp, not pixels, because every AbsoluteSizeSpan below passes true for
        // dip units.
        val textSize14dp = 14
        val textSize16dp = 16
        
        // A null theme resolves the colors without theme attributes.
        val colorStr = resources.getColor(ColorIds.colorRewardText, null)
        val colorVipPay = resources.getColor(ColorIds.colorRewardHighlight, null)
        
        return SpannableString(fullText).apply {
            setSpan(ForegroundColorSpan(colorStr), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(textSize14dp, true), 0, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            
            setSpan(ForegroundColorSpan(colorVipPay), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(textSize16dp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            
            // The tail range is empty when the reward ends the text.
            setSpan(ForegroundColorSpan(colorStr), end, fullText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(textSize14dp, true), end, fullText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = VipRewardBinding.inflate(inflater, container, false)
        ViewTrackBase(viewBinding.root) { _, _, _ -> false }.appointParentNode = parentFragment?.view?.getViewTrack()
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // This runs on each resume, so returning to the dialog inserts another item with a new
        // timestamp. The coroutine belongs to the fragment's lifecycleScope.
        lifecycleScope.launch(Dispatchers.IO) {
            VipRewardRepo.insert(VipRewardItem(userId = account().name, time = System.currentTimeMillis()))
        }
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply {
            putIfAbsent("window_name", "vip_bonus")
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // getInt already yields 0 for a missing key, and the elvis covers null arguments.
        viewBinding.tvVipRewardContent.text = buildRewardText((arguments?.getInt("reward") ?: 0).toString())
        // Appends a space and an exclamation mark to the button label.
        viewBinding.tvVipReward.text = "${getString(StringIds.vipRewardButton)} !"
        viewBinding.tvVipReward.withDebounceClick {
            dismiss()
        }
        viewBinding.ivVipRewardClose.withDebounceClick {
            dismiss()
        }
    }
}
