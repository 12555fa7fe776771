/*
 * Footer view for a paged list that shows one of three states: loading, no more data, or a
 * clickable error. Each state view is built lazily on first use with the current tip text.
 * showView then swaps it in as the only child and remembers it in currentView, so asking again for
 * the same state does nothing. Tip texts start from string resources and can be replaced at any
 * time. The error callback stored by onErrorClick is called with this view.
 */
package ui.loadmore

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import app.res.ColorIds
import app.res.StringIds
import loadmore.ListAdapter
import loadmoreres.LoadMoreIds
import loadmoreres.LoadMoreLayout
import util.DensityUtil

class LoadMoreView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0 ) : FrameLayout(context,attrs,defStyleAttr), ListAdapter {
    init {
        // Width is MATCH_PARENT and height is 60 dp converted to pixels.
        layoutParams = ViewGroup.LayoutParams(MATCH_PARENT,DensityUtil.dpToPx(60))
    }
    override val view = this
    /**
     * This one is inflated from the tip layout, while the no-more and error views are plain
     * TextViews built in code.
     */
    private val mLoadingView by lazy { inflateTipView(loadingTipText) }
    private val mNoMoreView by lazy { createTipTextView(noMoreTipText) }
    private val mErrorView by lazy {
        createTipTextView(errorTipText).apply {
            setOnClickListener {
                errorClickListener?.invoke(this@LoadMoreView)
            }
        }
    }
    private var currentView: View? = null
    private var errorClickListener: ((ListAdapter) -> Unit)? = null

    private val loadingText: CharSequence = context.getString(StringIds.list_load_more_loading)
    private val noMoreText: CharSequence = context.getString(StringIds.list_load_more_end)
    private val failText: CharSequence = context.getString(StringIds.list_load_more_fail)

    /**
     * The initial value does not run the setter. Any later assignment reaches through the lazy
     * property, so it forces that state view to be created.
     */
    override var loadingTipText: CharSequence? = loadingText
        set(value) {
            field = value
            mLoadingView.findViewById<TextView>(LoadMoreIds.inflatedTipTextId).text = value
        }
    override var noMoreTipText: CharSequence? = noMoreText
        set(value) {
            field = value
            mNoMoreView.findViewById<TextView>(LoadMoreIds.tipTextId).text = value
        }
    override var errorTipText: CharSequence? = failText
        set(value) {
            field = value
            mErrorView.findViewById<TextView>(LoadMoreIds.tipTextId).text = value
        }

    private fun inflateTipView(tipText: CharSequence?): View {
        return LayoutInflater.from(context).inflate(LoadMoreLayout.tipLayoutId, this, false).apply {
            findViewById<TextView>(LoadMoreIds.inflatedTipTextId).text = tipText

        }
    }

    private fun createTipTextView(tipText: CharSequence?): View  = TextView(context).apply {
        id = LoadMoreIds.tipTextId
        text = tipText
        gravity = Gravity.CENTER
        setTextColor(context.getColor(ColorIds.tipTextColor))
    }

    /**
     * Children are replaced only when the state changes. The loading view is centered at
     * wrap-content width, and the other states fill the view.
     */
    private fun showView(view: View, centerInParent: Boolean) {
        if (currentView == view) {
            return
        }
        removeAllViews()

        val params = LayoutParams(MATCH_PARENT, MATCH_PARENT)
        if (centerInParent) {
            params.gravity = Gravity.CENTER
            params.width = WRAP_CONTENT
        }
        addView(view,  params)
        currentView = view
    }

    override fun onLoading() {
        showView(mLoadingView, true)
    }

    override fun onNoMore() {
        showView(mNoMoreView, false)
    }

    override fun onError() {
        showView(mErrorView, false)
    }

    /**
     * Replaces any earlier callback. The error view reads the field when clicked, so this may be
     * set before or after that view exists.
     */
    override fun onErrorClick(call: (ListAdapter) -> Unit) {
        errorClickListener = call
    }
}
