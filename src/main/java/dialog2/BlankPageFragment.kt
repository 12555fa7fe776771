/*
 * Builds a placeholder page entirely in code: a frame holding one centered text view that shows
 * the error message passed in the fragment arguments. The page reports itself to tracking under
 * the blank page name and type.
 */
package dialog2

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import app.res.ColorIds
import reader.chapter.PageTrackable
import com.torbedor.base.BaseFragment

/**
 * 空白页面
 */
internal class BlankPageFragment : BaseFragment(), PageTrackable {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val container = FrameLayout(context)
        val textView = TextView(context)
        val errorMsg: String? = arguments?.getString("errorMsg")
        // Calling toString on a null String? gives the text "null", so a missing errorMsg argument
        // shows that word rather than empty text.
        textView.text = errorMsg.toString()
        textView.setTextColor(context.getColor(ColorIds.colorUpperY))
        textView.gravity  = Gravity.CENTER
        // With full width and centered text gravity, lines are centered horizontally; the layout
        // gravity centers the wrap-content height vertically in the frame.
        container.addView(textView, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).also {
            it.gravity = Gravity.CENTER
        })
        return container
    }

    override val pageName: String? = "空白页面"
    override val pageType: String? = "blank"
}
