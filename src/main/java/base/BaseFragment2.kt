/*
 * Base of the pages that sit under a title bar: the page's content view goes into a vertical
 * container below the bar, with a state view (loading, retry, empty) laid over the content.
 */
package base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.torbedor.base.BaseFragment
import util.dpToPx
import stateview.StateView

abstract class BaseFragment2 : BaseFragment() {

    private var titleView: TextView? = null
    protected var stateView: StateView? = null
    private var contentLayout: View? = null

    abstract fun onCreateContentView(inflater: LayoutInflater, container: LinearLayout, savedInstanceState: Bundle?): View

    open fun needTitleBar(): Boolean = true

    open val isToolbarVisible: Boolean
        get() = needTitleBar()

    open fun hasToolbar(): Boolean = isToolbarVisible

    fun finish() {
        activity?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        if (hasToolbar()) {
            // embedded pages set no title: the bar shows once a page names itself
            val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL; visibility = View.GONE }
            bar.addView(TextView(context).apply {
                text = "‹"
                textSize = 26f
                gravity = Gravity.CENTER
                setOnClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
            }, LinearLayout.LayoutParams(dpToPx(48), ViewGroup.LayoutParams.MATCH_PARENT))
            titleView = TextView(context).apply { textSize = 17f }
            bar.addView(titleView)
            root.addView(bar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(48)))
        }
        val content = FrameLayout(context)
        val contentContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        contentContainer.addView(onCreateContentView(inflater, contentContainer, savedInstanceState),
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        content.addView(contentContainer)
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        initStateView(content, contentContainer, false)
        return root
    }

    /** Lays the state view over [view]; list pages put it over their list instead of the whole content. */
    open fun initStateView(view: View, target: View?, showLoading: Boolean) {
        stateView = StateView.inject(view).apply { setOnRetryClickListener { stateViewOnRetryClick() } }
        contentLayout = target
        if (showLoading) showStateViewLoading()
    }

    fun getContentLayout(): View? = contentLayout

    fun onBackPressed() {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    class TitleBar(val titleTV: TextView)

    fun titleBar(): TitleBar? = titleView?.let { TitleBar(it) }

    fun setTitle(title: CharSequence?) {
        titleView?.text = title
        (titleView?.parent as? View)?.visibility = View.VISIBLE
    }

    open fun stateViewOnRetryClick() {
        showStateViewLoading()
    }

    open fun showStateViewLoading() {
        stateView?.showLoading()
    }

    open fun showStateViewRetry() {
        stateView?.showRetry()
    }

    open fun showStateViewEmpty() {
        stateView?.showEmpty()
    }

    open fun showStateViewContent() {
        stateView?.showContent()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        titleView = null
        stateView = null
        contentLayout = null
    }
}
