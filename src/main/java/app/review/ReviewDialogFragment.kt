/*
 * Shows a rating prompt dialog, records each showing in ReviewConfig, and routes its four buttons
 * to a store review, the help page or a plain dismissal. Button texts come from
 * ReviewDialogManager for the current language, with "EN-US" as the fallback. Click events are
 * always labelled with the English texts, so tracked content does not vary with language.
 * onCreateView must run first, because it inflates the binding that onViewCreated and every click
 * handler read. Each button sets ReviewConfig.shortTime before dismissing: true after reviewGoogle
 * or reviewLater, false after reviewClose or reviewFeedback.
 */
package app.review

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.account.service.LanguageService
import app.config.ReviewConfig
import app.config3.withDebounceClick
import com.torbedor.readnovel.main.impl.manager.ReviewDialogManager
import comment.BaseDialogFragment
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.chapter.getViewTrack
import reader.chapter.putIfAbsent
import ui.binding.DialogReviewBinding

class ReviewDialogFragment : BaseDialogFragment() {

    private lateinit var viewBinding: DialogReviewBinding

    companion object {
        /**
         * Creates a new instance, shows it with no tag and returns it to the caller. Each call
         * creates and shows another dialog.
         */
        fun show(fragmentManager: FragmentManager): ReviewDialogFragment {
            val fragment = ReviewDialogFragment()
            fragment.show(fragmentManager, null)
            return fragment
        }
    }

    private fun trackClick(view: View, content: String) {
        view.doTrackEvent("click_window", JSONObject().apply { putIfAbsent("content", content) })
    }

    /**
     * Stamps lastTime and keeps a rolling yearly count. The window starts at lastTimeYear and
     * lasts 31,536,000,000 ms, which is 365 × 24 × 3600 × 1000. For example, if lastTimeYear was
     * one day ago and countYear is 3, countYear becomes 4. Once more than 365 days have passed,
     * the window restarts at now with a count of 1.
     */
    private fun recordShowTime() {
        val now = System.currentTimeMillis()
        ReviewConfig.apply {
            lastTime = now
            if (now - lastTimeYear > 31_536_000_000L) {  // 当前时间距离lastTimeYear 如果超过1年 重新计算Year
                lastTimeYear = now
                countYear = 1
            } else {
                countYear += 1
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = DialogReviewBinding.inflate(inflater, container, false)
        // The root track carries GoodScoreTrackHandler. Its parent node is the parent fragment
        // view's track, or null when there is no parent fragment or view.
        setViewTrack(
            ViewTrackBase(viewBinding.root, GoodScoreTrackHandler)
                .apply {
                    appointParentNode = parentFragment?.view?.getViewTrack()
                }
        )
        ViewTrackBase(viewBinding.reviewGoogle, GoogleTrackHandler)
        ViewTrackBase(viewBinding.reviewLater, ReviewLaterTrackHandler)
        ViewTrackBase(viewBinding.reviewClose, CloseTrackHandler)
        ViewTrackBase(viewBinding.reviewFeedback, FeedbackTrackHandler)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The pop event and the show-count update run on every view creation, so a recreated view
        // counts as another showing.
        viewBinding.root.doTrackEvent("pop_window", JSONObject())
        recordShowTime()
        // Each text lookup queries LanguageService again. If no instance exists, the English texts
        // are used.
        viewBinding.reviewDescription.setText(
            ReviewDialogManager.getDescription(
                LanguageService.insOrNull()?.getLanguage() ?: "EN-US"
            )
        )

        viewBinding.reviewFeedback.setText(
            ReviewDialogManager.getFeedBack(
                LanguageService.insOrNull()?.getLanguage() ?: "EN-US"
            )
        )

        viewBinding.reviewGoogle.setText(
            ReviewDialogManager.getFiveStar(
                LanguageService.insOrNull()?.getLanguage() ?: "EN-US"
            )
        )

        viewBinding.reviewLater.setText(
            ReviewDialogManager.getClose(
                LanguageService.insOrNull()?.getLanguage() ?: "EN-US"
            )
        )


        // The close button runs onReviewLaterClick and the later button runs onCloseClick. So
        // shortTime ends up false for close and true for later.
        viewBinding.reviewClose.withDebounceClick {
            onReviewLaterClick(it)
        }
        viewBinding.reviewFeedback.withDebounceClick {
            onFeedbackClick(it)
        }
        viewBinding.reviewGoogle.withDebounceClick {
            onGoogleReviewClick(it)
        }
        viewBinding.reviewLater.withDebounceClick {
            onCloseClick(it)
        }

    }

    private fun onReviewLaterClick(view: View) {
        ReviewConfig.shortTime = false
        // The event is sent from the reviewLater view, not the clicked view, and is labelled with
        // the English close text.
        trackClick(viewBinding.reviewLater, ReviewDialogManager.getClose("EN-US"))
        dismiss()
    }

    private fun onFeedbackClick(view: View) {
        ReviewConfig.shortTime = false
        trackClick(view, ReviewDialogManager.getFeedBack("EN-US"))
        // Without a LanguageService instance no help page opens, but the dialog is still
        // dismissed.
        LanguageService.insOrNull()?.startHelpPage()
        dismiss()
    }

    private fun onGoogleReviewClick(view: View) {
        ReviewConfig.shortTime = true
        trackClick(view, ReviewDialogManager.getFiveStar("EN-US"))
        // The review flow starts only while the fragment is attached to an activity. Dismiss runs
        // either way.
        activity?.let {
            ReviewDialogManager.review(it)
        }
        dismiss()
    }

    private fun onCloseClick(view: View) {
        ReviewConfig.shortTime = true
        trackClick(view, ReviewDialogManager.getClose("EN-US"))
        this.dismiss()
    }

    /**
     * Adds window_name to each payload from the root track, keeping any existing value, and
     * returns false. A null payload is left untouched.
     */
    private object GoodScoreTrackHandler : (Trackable, String, JSONObject?) -> Boolean {
        override fun invoke(trackable: Trackable, event: String, payload: JSONObject?): Boolean {
            payload?.putIfAbsent("window_name", "need_good_socre_pop")
            return false
        }
    }

    /**
     * The button handlers add nothing to the payload and all return false.
     */
    private object GoogleTrackHandler : (Trackable, String, JSONObject?) -> Boolean {
        override fun invoke(trackable: Trackable, event: String, payload: JSONObject?): Boolean {
            return false
        }
    }

    private object ReviewLaterTrackHandler : (Trackable, String, JSONObject?) -> Boolean {
        override fun invoke(trackable: Trackable, event: String, payload: JSONObject?): Boolean {
            return false
        }
    }

    private object CloseTrackHandler : (Trackable, String, JSONObject?) -> Boolean {
        override fun invoke(trackable: Trackable, event: String, payload: JSONObject?): Boolean {
            return false
        }
    }

    private object FeedbackTrackHandler : (Trackable, String, JSONObject?) -> Boolean {
        override fun invoke(trackable: Trackable, event: String, payload: JSONObject?): Boolean {
            return false
        }
    }

}
