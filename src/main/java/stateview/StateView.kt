package stateview

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Loading / retry / empty overlay laid over a page's root view; showContent hides it.
 */
class StateView(context: Context) : FrameLayout(context) {

    private var onRetryClick: (() -> Unit)? = null
    private var emptyText: CharSequence? = null
    private var emptyImage = 0

    val emptyBtnView: TextView by lazy { text(R.string.state_empty_button) }

    fun setOnRetryClickListener(listener: () -> Unit) {
        onRetryClick = listener
    }

    fun showLoading(primaryColor: Int = R.color.state_loading_primary, secondaryColor: Int = R.color.state_loading_secondary): View {
        val progress = ProgressBar(context).apply {
            indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, primaryColor))
            setBackgroundColor(ContextCompat.getColor(context, secondaryColor))
        }
        return show(progress)
    }

    fun showRetry(): View {
        val retry = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            addView(ImageView(context).apply { id = StateViewIds.retryImg })
            addView(text(R.string.state_retry).apply { id = StateViewIds.retryTv })
            addView(text(R.string.state_retry_button).apply { id = StateViewIds.btnRenet })
            setOnClickListener { onRetryClick?.invoke() }
        }
        return show(retry)
    }

    fun setEmptyText(text: CharSequence) {
        emptyText = text
    }

    fun setEmptyImage(resId: Int) {
        emptyImage = resId
    }

    fun showEmpty(): View {
        val empty = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            if (emptyImage != 0) addView(ImageView(context).apply { setImageResource(emptyImage) })
            addView(text(R.string.state_empty).apply { emptyText?.let { setText(it) } })
            if (emptyBtnView.hasOnClickListeners()) {
                (emptyBtnView.parent as? ViewGroup)?.removeView(emptyBtnView)
                addView(emptyBtnView)
            }
        }
        return show(empty)
    }

    fun showContent() {
        removeAllViews()
        visibility = GONE
    }

    private fun text(resId: Int) = TextView(context).apply {
        setText(resId)
        setTextColor(ContextCompat.getColor(context, R.color.state_text))
        gravity = Gravity.CENTER
    }

    private fun show(view: View): View {
        removeAllViews()
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        visibility = VISIBLE
        bringToFront()
        return view
    }

    companion object {
        /**
         * Adds the overlay to [view] when it is a ViewGroup that takes children, otherwise to its parent.
         */
        @JvmStatic
        fun inject(view: View): StateView {
            // pagers and lists take no plain children: the overlay goes beside them
            val parent = (view as? ViewGroup)?.takeIf { it !is ViewPager2 && it !is RecyclerView } ?: view.parent as ViewGroup
            val stateView = StateView(view.context).apply {
                isClickable = true
                setBackgroundColor(ContextCompat.getColor(context, R.color.state_background))
                visibility = GONE
            }
            parent.addView(stateView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            return stateView
        }
    }
}
