/*
 * Shows a retention dialog that tells the reader a count and a reward taken from its arguments,
 * and offers to close it, leave the reading screen or continue reading. The companion show method
 * packs both numbers into the arguments and attaches the dialog to the parent fragment's child
 * fragment manager. onCreateView inflates the layout and links its view tracking under the parent
 * fragment's tracked view. onViewCreated fills the text, notifies the activity-scoped
 * BookBrowserViewModel and wires debounced clicks. Each resume and each button reports a tracking
 * event under the same window name.
 */
package reader.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding2.StatusRowBinding
import app.config3.withDebounceClick
import app.res.StringIds
import com.torbedor.eva.readUI.BookBrowserViewModel
import comment.BaseDialogFragment
import org.json.JSONObject
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.putIfAbsent

class BalanceDetainmentDialog : BaseDialogFragment(){
    companion object Launcher {
        fun show(parentFragment: Fragment, count: Int, reward: Int) {
            BalanceDetainmentDialog().apply {
                arguments = Bundle().apply {
                    putInt("PARAM_COUNT", count)
                    putInt("PARAM_REWARD", reward)
                }
            }.show(parentFragment.childFragmentManager, "")
        }
    }

    /**
     * Assigned in onCreateView; onViewCreated, onResume and the click handlers all read it
     * afterwards, so any earlier access throws.
     */
    private lateinit var viewBinding: StatusRowBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewBinding = StatusRowBinding.inflate(inflater, container, false)
        // The tracker's callback always returns false, and the parent node is null when there is
        // no parent fragment or its view is not created yet.
        ViewTrackBase(viewBinding.root) { _, _, _ -> false }.appointParentNode = (
            parentFragment?.view?.getViewTrack()
        )
        return viewBinding.root
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to the dialog after the app was in the background
        // reports the pop-up again.
        viewBinding.root.doTrackEvent("pop_window", JSONObject().apply {
            putIfAbsent("window_name", "ad_reading_retention")
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing or unreadable argument becomes 0, so a stored "abc" still renders the text
        // with 0.
        val count = arguments?.let { readIntArgument(it, "PARAM_COUNT") } ?: 0
        val reward = arguments?.let { readIntArgument(it, "PARAM_REWARD") } ?: 0

        viewBinding.firstText.text = getString(StringIds.balance_detainment_content, count, reward)

        // Scoped to the activity, so the view model instance the reading screen holds gets the
        // notice; when the dialog is detached nothing is reported.
        activity?.let {
            ViewModelProvider(
                it, ViewModelProvider.AndroidViewModelFactory(it.application)
            )[BookBrowserViewModel::class.java].onBalanceDetainmentDialogShown()
        }

        viewBinding.ivDialogBalanceDetainmentClose.withDebounceClick { onCloseClicked(it) }
        viewBinding.tvDialogBalanceDetainmentLeave.withDebounceClick { onLeaveClicked(it) }
        viewBinding.tvDialogBalanceDetainmentClose.withDebounceClick { onContinueClicked(it) }
    }

    // Reads an Int argument, parsing it when it was stored as a String; null when absent or unreadable
    private fun readIntArgument(args: Bundle, key: String): Int? {
        if (!args.containsKey(key)) return null
        // For example, "12" parses to 12, "12.5" throws and yields null, and a non-Int value such
        // as a Long yields null through the safe cast.
        return when (val raw = args.get(key)) {
            is String -> try {
                raw.toInt()
            } catch (e: Exception) {
                null
            }
            else -> raw as? Int
        }
    }

    private fun onCloseClicked(v:View) {
        viewBinding.root.doTrackEvent("click_window",JSONObject().apply {
            putIfAbsent("window_name","ad_reading_retention")
            putIfAbsent("content" ,"关闭")
        })
        dismiss()
    }
    
    private fun onLeaveClicked(v:View) {
        viewBinding.root.doTrackEvent("click_window",JSONObject().apply {
            putIfAbsent("window_name","ad_reading_retention")
            putIfAbsent("content" ,"关闭")
        })
        // Only this button closes the host activity, and it does so before dismissing the dialog.
        activity?.finish()
        dismiss()
    }
    
    private fun onContinueClicked(v:View) {
        viewBinding.root.doTrackEvent("click_window",JSONObject().apply {
            putIfAbsent("window_name","ad_reading_retention")
            putIfAbsent("content" ,"继续阅读")
        })
        dismiss()
    }
}
