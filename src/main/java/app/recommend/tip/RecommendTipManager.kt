/*
 * Runs the end-of-chapter recommendation UI in the reader: an inline tip, a tip floating at the
 * page bottom, and a scrollable recommendation list. The presenter supplies the fragment, layout
 * core and data. createRecommendListView builds the list, initDataAndView attaches an adapter
 * holding either stored beans or a placeholder, and setData refreshes it later. show subscribes to
 * theme changes that recolor both tips, and destroy undoes the subscription, the views and the
 * flags; exposure tracking is limited by reader mode and by the visible area.
 */
package app.recommend.tip

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.recommend.RecommendPlaceholder
import com.torbedor.base.ExposedSource
import com.torbedor.base.ExposeHelper
import com.torbedor.base.UiTrack
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.component.reader.browser.ui.BookFragment
import com.torbedor.component.reader.core.LayoutCore
import com.torbedor.eva.read.recommend.model.RecommendBean
import com.torbedor.iReader.JNI.core
import com.torbedor.readnovel.reader.ui.R
import com.torbedor.readnovel.sdk.layout.list.ListLayout
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.doTrackEvent
import util.dpToPx
import app.config3.withDebounceClick
import com.drakeet.multitype.MultiTypeAdapter

/**
 * Views and the observer are nullable fields because destroy clears them; after destroy, the safe
 * calls on them do nothing.
 */
class RecommendTipManager(
    private val presenter: BookRecommendPresenter
) {
    var listView: ListLayout? = null

    var tip: View? = null //章末推荐提示内容

    /**
     * Container that receives floatView; it must be set before showFloatView or
     * createTipFloatView, or the float view is never attached.
     */
    var pageParentView: FrameLayout? = null
    private var floatView: View? = null //页面底部浮动的提示

    var currentTheme: ThemeBean? = null

    var listLayoutExposeHelper: ExposeHelper? = null

    /**
     * Makes exposeList act once; only destroy resets it.
     */
    var isExposeInFlip = false

    private var themeObserver: Observer<ThemeBean>? = null

    private var recommendList: List<RecommendBean>? = null
    private var adapter: MultiTypeAdapter? = null
    private val arrowAnims = mutableListOf<ObjectAnimator>()

    /**
     * Set by createTipView and read by initDataAndView, which passes it to RecommendAdapter and
     * installs the intercept rule, so createTipView must run first for either to see true.
     */
    var unlock: Boolean = false

    /**
     * Effect mode 3 is treated as scroll mode here and in gotoBookNextPage.
     */
    val isScrollMode: Boolean get() = core.getcurrentEffectMode() == 3

    val core: LayoutCore
        get() = presenter.bookFragment.mCore

    val trackable: Trackable? get() = presenter.bookFragment as Trackable

    /**
     * Stays 0 until createRecommendListView runs; with 0, every rect.top >= screenHeight check
     * passes and onViewExposed exposes nothing.
     */
    var screenHeight = 0 //页面布局高度加顶部滚动高度，超出该位置的元素不曝光

    /**
     * The observer reference is still needed to unregister, so it is removed before being nulled,
     * and floatView is detached before both fields are cleared; the arrow animations are
     * cancelled; adapter and recommendList are kept.
     */
    fun destroy() {
        listView = null
        tip?.clearAnimation()
        arrowAnims.forEach { it.cancel() }
        arrowAnims.clear()
        tip = null
        themeObserver?.let {
            presenter.bookBookBrowserViewModel?.browserSettingTheme?.removeObserver(it)
        }
        unlock = false
        themeObserver = null
        if (floatView != null) {
            pageParentView?.removeView(floatView)
        }
        pageParentView = null
        floatView = null
        isExposeInFlip = false
    }

    /**
     * The list is stored even when there is no adapter yet, so a later initDataAndView shows it
     * instead of the placeholder.
     */
    fun setData(recommendBeans: List<RecommendBean>) {
        adapter?.let {
            with(it) {
                items = recommendBeans
                notifyDataSetChanged()
            }
        }
        recommendList = recommendBeans
    }

    /**
     * The same flag goes to both calls.
     */
    fun enableLoadMore(enabled: Boolean) {
        listView?.loadMoreEnable = enabled
        listView?.finishLoadMore(enabled)
    }

    private fun onThemeChanged(theme: ThemeBean) {
        updateNightMode(theme)
    }

    /**
     * 点击章末提示，跳转到推荐位所在页
     */
    private fun onTipNextClick(v: View) {
        gotoBookNextPage(presenter.bookFragment)
        doTrackEvent("click_read_content", tipParams)
    }

    /**
     * 点击浮动提示，跳转到推荐位所在页并隐藏提示
     */
    private fun onTipDismissClick(v: View) {
        // Navigation failures are swallowed so the tip still hides and the click is still tracked.
        runCatching {
            gotoBookNextPage(presenter.bookFragment)
        }
        v.visibility = View.GONE
        doTrackEvent("click_read_content", tipParams)
    }

    /**
     * Serves as RecommendAdapter's exposure callback and is also used by exposeList. Checks run in
     * order: reader mode or last page, already exposed, zero-size rect, below screenHeight, then
     * no overlap with the list's on-screen bounds; only then is get_read_content fired. Example:
     * with screenHeight 2000, an item whose rect.top is 2100 returns before the overlap test.
     */
    private fun onViewExposed(targetView: View, exposedSource: ExposedSource) {
        if (!isScrollMode && !core.isChapterLastPageCur(false)) {
            return //翻页模式，非章节末页，不打点
        }
        val trackable = UiTrack.getUiTrack(targetView)
        if (!exposedSource.isForce && trackable?.trackable?.isExposed == true) {
            return //已经曝光过则不再处理
        }
        val exposeRecord = ExposeHelper.getExpose(targetView)
        exposeRecord.updateExposeRectIfDirty()
        val rect = exposeRecord.locationRect
        // A zero-size rect means the view has no measured area yet.
        if (rect.width() == 0 || rect.height() == 0) {
            return
        }
        val visibleRect: Rect = Rect()
        val location: IntArray = IntArray(2)
        // visibleRect is the list's on-screen box, in the same screen coordinates as the item
        // rect.
        listView?.also {
            it.getLocationOnScreen(location)
            visibleRect.set(location[0], location[1], location[0] + it.width, location[1] + it.height)
        }

        //处在屏幕之外不展示
        if (rect.top >= screenHeight) {
            return
        }

        //这里包含了上下显示一半的情况
        if (!Rect.intersects(visibleRect, rect)) { //目标不在可见区域内
            return
        }

        val uiTrack = UiTrack.getUiTrack(targetView)
        uiTrack?.also {
            if (!exposedSource.isForce && it.trackable?.isExposed == true) {
                return
            }
            it.onExpose("get_read_content")
        }
    }

    /**
     * Only the first visible row and the row after it are checked. The flag is set before the
     * layoutManager check, so a missing manager still uses up the single attempt.
     */
    fun exposeList() {
        if (isExposeInFlip) {
            return
        }
        isExposeInFlip = true
        listView?.let {
            if (it.layoutManager == null) {
                return
            }
            // The cast relies on the LinearLayoutManager installed in createRecommendListView.
            val firstPosition =
                (it.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            it.layoutManager!!.findViewByPosition(firstPosition)?.also {
                onViewExposed(it, ExposedSource.Default)
            }
            it.layoutManager!!.findViewByPosition(firstPosition + 1)?.also {
                onViewExposed(it, ExposedSource.Default)
            }
        }
    }

    /**
     * A new object is built on each read, so book_id is taken from the presenter when the event
     * fires.
     */
    val tipParams
        get() = JSONObject().also {
            it.put("page_type", "read")
            it.put("page", "阅读器")
            it.put("position", "splicing_recommend")
            it.put("chapter_status", "已解锁")
            it.put("book_id", presenter.getBookId())
        }

    /**
     * Stores the theme so a float view created later starts with it.
     */
    fun updateNightMode(theme: ThemeBean?) {
        currentTheme = theme
        Helper.updateTheme(tip, theme)
        Helper.updateTheme(floatView, theme)
    }

    /**
     * The float view is created on first show; if pageParentView is null nothing is created and
     * the visibility line does nothing.
     */
    fun showFloatView(show: Boolean) {
        if (show && floatView == null) {
            pageParentView?.also {
                createTipFloatView(it)
            }
        }
        floatView?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Does nothing when the fragment gives no trackable.
     */
    fun doTrackEvent(event: String, params: JSONObject?) {
        trackable?.let {
            it.doTrackEvent(event, params)
        }
    }

    /**
     * floatView is assigned first because the theming and addView steps read the field. The view
     * is still returned when pageParentView is null, but it then stays detached.
     */
    fun createTipFloatView(group: ViewGroup): View {
        floatView = createRecommendView(presenter.bookFragment.context!!, group) {
            onTipDismissClick(it)
        }.also {
            arrowAnims.add(playAnim(it.findViewById(R.id.arrow)))
        }

        currentTheme?.also {
            Helper.updateTheme(floatView, it)
        }

        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dpToPx(48)
        ).also {
            it.gravity = Gravity.BOTTOM
            it.bottomMargin = dpToPx(9)
        }
        pageParentView?.addView(floatView, layoutParams)
        return floatView!!
    }

    /**
     * Besides building the view, this sets unlock and reports get_read_content on every call. The
     * view is returned but not added; the caller places it.
     */
    fun createTipView(group: ViewGroup): View {
        tip = createRecommendView(presenter.bookFragment.context!!, group) {
            onTipNextClick(it)
        }.also {
            arrowAnims.add(playAnim(it.findViewById(R.id.arrow)))
        }
        unlock = true
        doTrackEvent("get_read_content", tipParams)
        return tip!!
    }

    /**
     * Example: if dpToPx(5f) gives 10px, a parent translationY of 8 returns true and 12 returns
     * false.
     */
    fun canScroll(v: View): Boolean {
        //父容器位移不超过5dp时才允许列表自行滚动
        val currentPadding = (v.parent as ViewGroup).translationY
        return currentPadding <= dpToPx(5f)
    }

    /**
     * Must run before initDataAndView, which sets the adapter on this list. Example: a page layout
     * height of 1800 plus a scroll top height of 200 gives a screenHeight of 2000. Load-more asks
     * the presenter for more books.
     */
    fun createRecommendListView(): View {
        listView = ListLayout(presenter.bookFragment.context!!).also {
            it.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        screenHeight =
            (presenter.bookFragment.mCore.getPageLayoutHeight().toFloat() + presenter.bookFragment.mCore.getScrollTopHeight()).toInt()
        listView?.also {
            it.disallowParentInterceptTouchEvent = true
            it.resolveInterceptTouchEvent = true
            it.layoutManager = LinearLayoutManager(presenter.bookFragment.context!!)
            listLayoutExposeHelper = ExposeHelper(it)
        }
        listView?.useScrollEventToMonitorLoadMore()
        listView?.onLoadMore {
            presenter.loadMoreRecommendBook()
        }
        return listView!!
    }

    /**
     * Each call registers a new observer with the fragment as lifecycle owner; destroy removes
     * only the last one stored.
     */
    fun show() {
        themeObserver = Observer {
            onThemeChanged(it)
        }
        presenter.bookBookBrowserViewModel?.let {
            it.browserSettingTheme?.observe(presenter.bookFragment, themeObserver!!)
        }
    }

    /**
     * Each call replaces the adapter. With stored beans, load-more follows presenter.canLoadMore;
     * without them, a single placeholder is shown and load-more is off.
     */
    fun initDataAndView() {
        adapter = MultiTypeAdapter().also {
            it.register(RecommendBean::class.java, RecommendAdapter(presenter, unlock, ::onViewExposed))
            it.register(RecommendPlaceholder::class.java, PlaceholderAdapter())
        }

        recommendList?.also {
            adapter?.items = it
            enableLoadMore(presenter.canLoadMore)
        } ?: apply {
            adapter?.items = listOf(RecommendPlaceholder())
            listView?.loadMoreEnable = false
        }
        listView?.setAdapter(adapter)
        // unlock is true only when createTipView has already run.
        if (unlock) {
            listView?.canInterceptParentDown = {
                canScroll(it)
            }
        }
    }

    /**
     * Helpers that keep no state: view creation, navigation, animation and theming, which the
     * class calls through the Helper name.
     */
    companion object Helper {
        @SuppressLint("InflateParams")
        fun createRecommendView(
            context: Context, group: ViewGroup, listener: View.OnClickListener? = null
        ): View {
            // Inflated without attaching; the caller adds it.
            val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_recommend_tip, group, false)
            listener?.also {
                // Clicks inside 1000 ms of the previous one are ignored.
                view.withDebounceClick(1000, it)
            }
            return view
        }

        /**
         * Scans page indices 0 to 2 for an ad list containing id 1005 or 1002. A match at index 0
         * outside scroll mode flips one page; otherwise index 0 maps to 2. On a fee page it goes
         * to that index; otherwise index 1 maps to 0 and it jumps into the next catalog entry at
         * that page's minimum source offset. Example: a match at 0 in scroll mode on a normal page
         * uses page 2's offset in catalog entry current + 1.
         */
        fun gotoBookNextPage(bookFragment: BookFragment<*>) {
            for (pageIndex in 0..2) {
                val ads = bookFragment.mCore.getPageAdList(pageIndex) ?: continue
                //推荐相关的广告位
                val nextPageAd = ads.firstOrNull {
                    it.adId == 1005 || it.adId == 1002
                }
                if (nextPageAd != null) {
                    if (pageIndex == 0 && bookFragment.mCore.getcurrentEffectMode() != 3) {
                        //推荐位在当前页，直接翻页进入
                        bookFragment.mCore.onNextPage(0, 0)
                    } else {
                        var representPageIndex: Int = pageIndex
                        if (pageIndex == 0) {
                            representPageIndex = 2
                        }

                        val jumpOut = bookFragment.mCore.isHtmlFeePageCur()
                        if (jumpOut) {
                            //付费页，直接翻页
                            bookFragment.mCore.onGotoPage(representPageIndex)
                        } else {
                            //直接跳转下一章
                            if (representPageIndex == 1) {
                                representPageIndex = 0
                            }

                            var offset = bookFragment.mCore.getPageMinSrcOffset(representPageIndex)
                            if (offset < 0) {
                                offset = 100000
                            }
                            val position = core.createPosition(
                                bookFragment.mCore.getCatalogIndexCur() + 1, offset, false
                            )
                            bookFragment.mCore.onGotoPosition(position)
                        }
                    }
                    return
                }
            }
        }

        /**
         * Moves the view 8dp down and back every 500 ms with no end; the animator is returned so
         * that its owner can cancel it.
         */
        fun playAnim(view: View): ObjectAnimator {
            return ObjectAnimator.ofFloat(view, "translationY", 0f, dpToPx(8).toFloat())
                .also {
                    it.duration = 500
                    it.repeatCount = -1
                    it.repeatMode = ObjectAnimator.REVERSE
                    it.interpolator = LinearInterpolator()
                    it.start()
                }
        }

        /**
         * A null view or theme leaves the view untouched. Night mode sets a fixed dark background,
         * a white title and a tinted arrow; day mode shows the top shape, uses a dark title,
         * clears the arrow filter and takes the background from the theme.
         */
        fun updateTheme(view: View?, bean: ThemeBean?) {
            val nightMode: Boolean = bean?.isNightMode == true
            if (view == null || bean == null) {
                return
            }
            val titleView = view.findViewById<TextView>(R.id.title)
            if (nightMode) {
                view.findViewById<View>(R.id.tv_top_shape).visibility = View.GONE
                view.setBackgroundColor(Color.parseColor("#FF1D1D1D"))
                titleView.setTextColor(Color.WHITE)
                val tintColor = Color.parseColor("#aaFFFFFF")
                view.findViewById<ImageView>(R.id.arrow)
                    .setColorFilter(tintColor)
            } else {
                view.findViewById<View>(R.id.tv_top_shape).visibility = View.VISIBLE

                titleView.setTextColor(Color.parseColor("#222222"))
                view.findViewById<ImageView>(R.id.arrow).setColorFilter(0)

                view.setBackgroundColor(bean.bgColor)
            }

        }
    }
}
