/*
 * Shows a wrap-content dialog with the rewarded-ad unlock progress, a watch button and a close
 * button. newInstance stores the unlock count, the needed count and a trigger code in the
 * arguments bundle. The three read helpers parse those values back each time they are needed.
 * onCreateView fills the title and progress text, wires both buttons and sends a pop_window event,
 * and each button later sends a click_window event through reportClick. Callers set onClickWatch
 * and reportCalled before the view is created so that the shown event and the clicks reach them.
 */
package reader.fee

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding2.ConstraintImageBinding
import app.config3.withDebounceClick
import app.res.StringIds
import com.torbedor.readnovel.reader.ui.R.id as ReaderViewIds
import comment.BaseDialogFragment
import org.json.JSONObject
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

class RewardedRetentionDialog : BaseDialogFragment() {

    /**
     * Set in onCreateView; reportClick reads the title text through it.
     */
    private var binding: ConstraintImageBinding? = null
    var onClickWatch: (() -> Unit)? = null
    /**
     * Receives each event payload before it is sent, with true only for the watch click, so
     * callers can add fields.
     */
    var reportCalled: ((JSONObject, Boolean) -> Unit)? = null

    private fun reportClick(v: View, isWatch: Boolean) {
        v.doTrackEvent("click_window", JSONObject().apply {
            putIfAbsent("window_name", "read_ad_rewarded_retention")
            putIfAbsent("button", if (isWatch) "观看视频" else "关闭")
            kotlin.run {
                putIfAbsent("content", if (isWatch) binding?.titleText?.text.toString() else "关闭")
            }
            // Remaining unlocks: with need 3 and count 1 this sends "2".
            putIfAbsent("send_amount", (readUnlockNeed() - readUnlockCount()).toString())
            putIfAbsent("trigger_conditions", readTriggerCondition())
            // Runs inside apply, so the callback sees the finished payload before doTrackEvent is
            // called with it.
            reportCalled?.invoke(this, isWatch)
        })
    }

    override fun getDialogWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT
    override fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = ConstraintImageBinding.inflate(inflater, container, false).also {
            this.binding = it
        }
        val root = binding.root.also {
            // attach view tracking to the dialog root; the callback never handles an event
            ViewTrackBase(it) { _, _, _ -> false }
        }
        root.findViewById<View>(ReaderViewIds.iv_close).withDebounceClick {
            dismiss()
            // root is captured by the lambda, so the event is still sent from that view after
            // dismiss.
            reportClick(root, false)
        }
        root.findViewById<View>(ReaderViewIds.iv_ad_unlock_dialog).withDebounceClick {
            // The watch callback runs before dismissal and before the click is reported.
            onClickWatch?.invoke()
            dismiss()
            reportClick(root, true)
        }
        // Zero unlocks shows the plain title; otherwise the remaining count fills the template,
        // e.g. need 5 and count 2 gives "3".
        root.findViewById<TextView>(ReaderViewIds.tv_retention_title).text = if (readUnlockCount() == 0) {
            getString(StringIds.reward_retention_title)
        } else {
            getString(StringIds.reward_retention_title_remaining, (readUnlockNeed() - readUnlockCount()).toString())
        }
        root.findViewById<TextView>(ReaderViewIds.tv_unlock_progress).text = root.context.getString(
            StringIds.reward_unlock_progress, readUnlockCount().toString(), readUnlockNeed().toString()
        )
        root.doTrackEvent("pop_window", JSONObject().apply {
            putIfAbsent("window_name", "read_ad_rewarded_retention")
            putIfAbsent("trigger_conditions", readTriggerCondition())
            putIfAbsent("send_amount", (readUnlockNeed() - readUnlockCount()).toString())
            reportCalled?.invoke(this, false)
        })
        return root
    }

    /**
     * Accepts an Int or a numeric String. A non-numeric String, any other type, a missing key or
     * missing arguments all fall back to 1.
     */
    private fun readTriggerCondition(): Int {
        return arguments?.get("param_trigger")?.let {
            if (it is String) {
                try {
                    it.toInt()
                } catch (e: Exception) {
                    null
                }
            } else {
                it as? Int
            }
        } ?: 1
    }

    /**
     * Same parsing as readTriggerCondition, but falls back to 0.
     */
    private fun readUnlockCount(): Int {
        return arguments?.get("param_unlock_count")?.let {
            if (it is String) {
                try {
                    it.toInt()
                } catch (e: Exception) {
                    null
                }
            } else {
                it as? Int
            }
        } ?: 0
    }

    /**
     * Falls back to 0, like readUnlockCount.
     */
    private fun readUnlockNeed(): Int {
        return arguments?.get("param_unlock_need")?.let {
            if (it is String) {
                try {
                    it.toInt()
                } catch (e: Exception) {
                    null
                }
            } else {
                it as? Int
            }
        } ?: 0
    }

    companion object {
        fun newInstance(unlockCount: Int, unlockNeed: Int, trigger: Int = 1) =
            RewardedRetentionDialog().apply {
                arguments = Bundle().apply {
                    putInt("param_unlock_count", unlockCount)
                    putInt("param_unlock_need", unlockNeed)
                    putInt("param_trigger", trigger)
                }
                // Lets a back press or an outside tap dismiss the dialog; this class reports no
                // event for that, since only the two buttons call reportClick.
                isCancelable = true
            }
    }
}
