/*
 * Hosts a chapter's fee panel at the bottom of the reader page, along with loading and error
 * status views. It is also its own lifecycle and ViewModel store owner, and the host drives that
 * lifecycle through onShow, onHide and onDestroy. When the size changes, the panel container's top
 * margin is set from the root view's height. Each layout then places a 72dp band just above the
 * container, where a gradient fades from transparent to the theme background color.
 * onThemeBeanChanged recolors the status views, the gradient, the optional last-chapter tip and
 * the fee view.
 */
package com.torbedor.eva.readUI.ui.view

import android.animation.Animator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import app.binding2.LoadingProgressBinding
import app.reader.browser.ReaderPanel
import app.recommend.tip.RecommendTipManager
import app.res.ColorIds
import app.res.StringIds

import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.readnovel.reader.ui.ReaderViewIds

import reader.chapter.Trackable
import reader.chapter.ViewTrackBase
import reader.chapter.doTrackEvent
import reader.fee.ReadAdUnlockTip

import util.dpToPx

import app.config3.withDebounceClick

import org.json.JSONObject

import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * 章节收费布局容器，包含状态页和收费面板
 */
class JalmeFenLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr),
    LifecycleOwner,
    ViewModelStoreOwner,
    ReaderPanel.StatusControl {

    // Lifecycle相关
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val viewModelStoreInner = ViewModelStore()

    /** 购买完成回调 */
    var onPurchaseFinished: ((Boolean, Int) -> Unit)? = null

    var chapFeeView: ReaderPanel? = null

    /** 书籍Id */
    var bookId: String = ""

    /** 收费面板容器 */
    val chapFeeContainer: LinearLayout
    private val pageStatusBinding: LoadingProgressBinding

    /**
     * 是否为短篇
     */
    var isBraneTo: Boolean = false

    /** 广告解锁提示 */
    var bookUnlockAdViewProvider: ReadAdUnlockTip? = null

    /** 叠加的半透明遮罩 */
    private var coverGradient: LinearGradient? = null
    private val coverPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Every assignment to coverColor, even with the same value, rebuilds the gradient and
     * invalidates through CoverColorObserver. The initial value does not trigger it, so no
     * gradient exists until the first layout or theme change.
     */
    private val coverColorDelegate: ReadWriteProperty<Any?, Int> =
        CoverColorObserver(context.getColor(ColorIds.coverDefault), this)
    private var coverColor by coverColorDelegate
    private val coverRect = RectF()

    inner class CoverColorObserver(
        initialValue: Int,
        private val owner: JalmeFenLayout
    ) : ObservableProperty<Int>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Int, newValue: Int) {
            owner.updateCoverGradient()
        }
    }

    /**
     * Last theme seen, kept so that a tip view added later gets the same colors; it is null until
     * onThemeBeanChanged runs.
     */
    private var theme: ThemeBean? = null

    /**
     * Set once by addLastChapterTipView and not reset by onDestroy, so at most one tip view is
     * ever created per layout.
     */
    private var lastChapterTipView: View? = null
    private var lastChapterTipAnim: Animator? = null

    init {
        // 创建收费面板容器
        chapFeeContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            id = View.generateViewId()
        }
        val params = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM
        }
        // Added before the status views are inflated, so it is the first child and is drawn before
        // them.
        addView(chapFeeContainer, params)

        FrameLayout(context).apply {
            id = View.generateViewId()
            setBackgroundColor(Color.BLUE)
        }

        pageStatusBinding = LoadingProgressBinding.inflate(
            LayoutInflater.from(context),
            this
        )

        pageStatusBinding.progressBar.setBallColor(ColorIds.loadingBallStart, ColorIds.loadingBallEnd)

        // 初始化生命周期
        dispatchLifecycleEvent(Lifecycle.Event.ON_START)

        // Starts in the loading state: overlayFrame is shown and the error container is hidden.
        showStatusLoading()
    }

    /**
     * 最后一章推荐提示点击
     */
    private fun onLastChapterTipClick(
        viewTrack: ViewTrackBase,
        params: JSONObject,
        listener: OnClickListener,
        v: View
    ) {
        // Reports the click before forwarding it, using the same params object that was built when
        // the tip was added.
        doTrackEvent(viewTrack, TRACK_CHAPTER_CLICK, params)
        listener.onClick(v)
    }

    override fun getViewModelStore(): ViewModelStore = viewModelStoreInner

    override fun getLifecycle(): Lifecycle = lifecycleRegistry

    override fun drawChild(
        canvas: Canvas,
        child: View,
        drawingTime: Long
    ): Boolean {
        // drawChild only runs for visible children, so this full-canvas fill happens only while
        // showStatusError has made progressContainer visible. It puts an opaque theme background
        // behind the error message.
        if (child == pageStatusBinding.progressContainer) {
            canvas.drawColor(coverColor)
        }

        // 绘制线性渐变
        if (child == this.chapFeeContainer && this.chapFeeContainer.childCount > 0) {
            // The shader covers the whole view, but with CLAMP it is fully transparent above
            // coverRect.top and solid coverColor below coverRect.bottom. So it only fades inside
            // the band and fills the panel area beneath it, and it is drawn only while the
            // container has children.
            coverPaint.shader = coverGradient
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), coverPaint)
        }

        return super.drawChild(canvas, child, drawingTime)
    }

    override fun hideStatusView() {
        pageStatusBinding.overlayFrame.visibility = GONE
        pageStatusBinding.progressContainer.visibility = GONE
    }

    /**
     * 销毁时调用
     */
    fun onDestroy() {
        // The ad tip is destroyed and ON_DESTROY is dispatched before the tip's animation is
        // stopped and the panel views are removed.
        bookUnlockAdViewProvider?.onDestroy()

        dispatchLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        viewModelStoreInner.clear()
        // 停止动画
        lastChapterTipView?.clearAnimation()
        lastChapterTipAnim?.cancel()

        // 清除收费面板
        chapFeeContainer.removeAllViews()
    }

    /**
     * 隐藏时调用
     */
    fun onHide() {
        dispatchLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    }

    override fun onLayout(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int
    ) {
        super.onLayout(changed, l, t, r, b)

        val height = 72.dpToPx()

        // The band ends exactly at the container's top edge. If 72.dpToPx() is 216px and the
        // container top is 600px, the band spans y 384 to 600.
        coverRect.set(
            0f,
            chapFeeContainer.top.toFloat() - height,
            width.toFloat(),
            chapFeeContainer.top.toFloat()
        )

        // Rebuilt on every layout because the band's position depends on where the container was
        // placed.
        updateCoverGradient()
    }

    /**
     * 显示时调用
     */
    fun onShow() {
        dispatchLifecycleEvent(Lifecycle.Event.ON_RESUME)
        bookUnlockAdViewProvider?.onResume()
    }

    override fun onSizeChanged(
        w: Int,
        h: Int,
        oldw: Int,
        oldh: Int
    ) {
        super.onSizeChanged(w, h, oldw, oldh)
        val layoutParams =
            chapFeeContainer.layoutParams as? MarginLayoutParams
        if (layoutParams != null) {
            // The fraction is of the root view's measured height, not this view's. A 2000px root
            // gives a 400px top margin; for short books the same params object gets 300px and a
            // 70dp bottom margin.
            layoutParams.topMargin = (rootView.measuredHeight * 0.2f).toInt()
            chapFeeContainer.layoutParams = layoutParams

            if (isBraneTo) {
                layoutParams.bottomMargin = 70.dpToPx()
                layoutParams.topMargin = (rootView.measuredHeight * 0.15f).toInt()
            }
        }
    }

    /**
     * 主题颜色变化时调用
     */
    fun onThemeBeanChanged(
        theme: ThemeBean
    ) {
        // Assigning coverColor rebuilds the gradient through its delegate.
        coverColor = theme.bgColor
        this.theme = theme

        pageStatusBinding.hintText.setTextColor(theme.fontColor)

        pageStatusBinding.errorBtn.setTextColor(theme.fontColor)
        pageStatusBinding.errorBtn.backgroundTintList =
            ColorStateList.valueOf(theme.fontColor)

        RecommendTipManager.updateTheme(lastChapterTipView, theme)

        chapFeeView?.onReadThemeChanged(theme)
    }

    override fun showStatusError(
        msg: String?,
        errorClick: ((View) -> Unit)?
    ) {
        pageStatusBinding.overlayFrame.visibility = GONE
        pageStatusBinding.progressContainer.visibility = VISIBLE

        // A null or empty message falls back to the generic load-error string.
        if (!msg.isNullOrEmpty()) {
            pageStatusBinding.hintText.text = msg
        } else {
            pageStatusBinding.hintText.text = context.getString(StringIds.loadErrorHint)
        }
        // The click goes through onStatusErrorClick, which ignores it when errorClick is null.
        pageStatusBinding.errorBtn.withDebounceClick {
            onStatusErrorClick(
                errorClick,
                it
            )
        }
    }

    private fun onStatusErrorClick(
        errorClick: ((View) -> Unit)?,
        it: View
    ) {
        if (errorClick != null) {
            errorClick(it)
        }
    }

    /**
     * The inverse of showStatusError: overlayFrame is shown and the error container is hidden.
     */
    override fun showStatusLoading() {
        pageStatusBinding.overlayFrame.visibility = VISIBLE
        pageStatusBinding.progressContainer.visibility = GONE
    }


    /**
     * Answers false for every trackable, event name and params.
     */
    private object NeverTrackPredicate :
        (Trackable, String, JSONObject?) -> Boolean {
        override fun invoke(
            trackable: Trackable,
            eventName: String,
            params: JSONObject?
        ): Boolean = false
    }

    /**
     * 添加最后一章推荐提示视图
     */
    fun addLastChapterTipView(listener: OnClickListener) {
        // Returns at once if a tip view already exists, so repeated calls neither duplicate the
        // view nor resend the show event.
        if (lastChapterTipView != null) {
            return
        }
        val helper = RecommendTipManager

        lastChapterTipView =
            helper.createRecommendView(context, chapFeeContainer)


        val viewTrack = ViewTrackBase(
            lastChapterTipView!!,
            NeverTrackPredicate
        )

        // Built once here and shared by the show event and every later click, so book_id keeps the
        // value it had when the tip was added.
        val params = JSONObject().apply {
            put("page_type", "read")
            put("page", "阅读器")
            put("position", "splicing_recommend")
            put("chapter_status", "未购买")
            put("book_id", bookId)
        }

        lastChapterTipView?.withDebounceClick(1000) {
            onLastChapterTipClick(
                viewTrack,
                params,
                listener,
                it
            )
        }

        // The animation targets the child with LAST_CHAPTER_TIP_ANIM; if the inflated tip has no
        // such child, nothing is played.
        lastChapterTipView?.findViewById<View>(ReaderViewIds.LAST_CHAPTER_TIP_ANIM)
            ?.let { view -> lastChapterTipAnim = helper.playAnim(view) }

        // The tip is appended as the container's last child: full width, 48dp tall, with a 16dp
        // gap above it.
        val itemParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            48.dpToPx()
        ).apply {
            setMargins(0, 16.dpToPx(), 0, 0)
            gravity = Gravity.BOTTOM
        }
        chapFeeContainer.addView(lastChapterTipView, itemParams)

        // The show event fires once, after the view is in the container.
        doTrackEvent(viewTrack, TRACK_CHAPTER_SHOW, params)

        // 更新主题颜色
        helper.updateTheme(lastChapterTipView, theme)
    }

    private val TRACK_CHAPTER_SHOW = "get_read_content"
    private val TRACK_CHAPTER_CLICK = "click_read_content"

    /**
     * 分发生命周期事件，避免状态转换错误
     */
    private fun dispatchLifecycleEvent(event: Lifecycle.Event) {
        // Any IllegalStateException the registry raises for a disallowed state change is printed
        // and dropped, so a call made in the wrong order does not crash the reader.
        try {
            lifecycleRegistry.handleLifecycleEvent(event)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun updateCoverGradient() {
        // The line runs from coverRect.top to coverRect.bottom and moves only 1px sideways, so the
        // gradient is effectively vertical. The start color is coverColor with its alpha bits
        // cleared (0xFFF5F0E6 becomes 0x00F5F0E6), a fully transparent version of the same color.
        coverGradient = LinearGradient(
            coverRect.left,
            coverRect.top,
            coverRect.left + 1,
            coverRect.bottom,
            coverColor and 0xFFFFFF,
            coverColor,
            Shader.TileMode.CLAMP
        )
        invalidate()
    }
}
