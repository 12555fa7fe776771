/*
 * A SmartRefreshLayout subclass that builds its list content on demand. Reading listLayout creates
 * a focus-blocking FrameLayout wrapper inside this layout, then a ListLayout that fills the
 * wrapper.
 */
package app.repository

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout

open class ListRefreshLayout @JvmOverloads constructor(context: Context, set: AttributeSet? = null) :
    SmartRefreshLayout(context, set) {
    private val refreshLayoutRef = this

    val refreshLayout: SmartRefreshLayout
        get() = refreshLayoutRef

    /**
     * Created on the first read of listWrapper; blocking descendant focus stops its children from
     * taking focus.
     */
    private val listWrapperLazy: Lazy<FrameLayout> = lazy {
        FrameLayout(context).apply {
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            refreshLayout.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
    val listWrapper: FrameLayout
        get() = listWrapperLazy.value

    /**
     * Reading listWrapper here makes the wrapper exist first, so the nesting is always this
     * layout, then the wrapper, then the list.
     */
    private val listLayoutLazy: Lazy<ListLayout> = lazy {
        ListLayout(context).apply {
            listWrapper.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
    val listLayout: ListLayout
        get() = listLayoutLazy.value

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
