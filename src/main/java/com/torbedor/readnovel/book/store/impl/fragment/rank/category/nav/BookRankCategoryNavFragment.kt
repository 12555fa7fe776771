/*
 * Shows rank categories as a tabbed pager: data comes from the view model's navRepo, and each
 * category becomes a tab titled by its name and a page holding BookRankCategoryFragment. A toolbar
 * is drawn over the pager in one FrameLayout, and its height is published to the view model on
 * every layout change. Tab clicks and page entry send tracking events under the ranking page type.
 */
package com.torbedor.readnovel.book.store.impl.fragment.rank.category.nav

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import app.bookstore.channel.RankCategory
import app.config3.fastUpdateValue
import app.config3.withDebounceClick
import app.pagertabs.DiffListPagerFragment
import app.rank.indicator.CategoryNavIndicator
import app.rank.viewmodel.RankCategoryViewModel
import app.res.ColorIds
import app.res.StringIds
import app.view.binding.StoreToolBarBinding
import log.Logger
import com.torbedor.ui.widget.magicindicator.PagerIndicatorProvider
import com.torbedor.ui.widget.magicindicator.PagerTitleView
import app.base.ScaleTitleView as ScalePagerTitleView
import com.torbedor.ui.widget.magicindicator.ColorTitleView
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.readnovel.book.store.impl.fragment.rank.category.BookRankCategoryFragment
import org.json.JSONObject
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent

// 功能描述：排行榜分类导航页面
class BookRankCategoryNavFragment : DiffListPagerFragment<RankCategory>(), PageTrackable {

    companion object {
        private const val TAG = "BookRank_CategoryNavFragment"
    }

    private val viewModel: RankCategoryViewModel by viewModels()

    private var binding: StoreToolBarBinding? = null

    /**
     * Loading and results both go through the same navRepo.
     */
    override val dataLoader: Loadable get() = viewModel.navRepo

    override fun containsViewPagerItem(itemId: Long): Boolean = list.any { it.id?.toLong() == itemId }

    /**
     * Page ids come from category ids; a category with a null id falls back to its position, so a
     * null-id item at position 3 gets id 3.
     */
    override fun getViewPagerItemId(position: Int): Long = list.getOrNull(position)?.id?.toLong() ?: position.toLong()

    fun shouldShowIndicator(): Boolean = false

    override val dataResultLiveData: LiveData<LoadResult?> by lazy { viewModel.navRepo.dataResultLiveData }

    override fun createIndicator(context: Context): PagerIndicatorProvider {
        return CategoryNavIndicator(context)
    }

    override fun createViewPagerFragment(data: RankCategory): Fragment {
        // A null id becomes 0 and a null name becomes an empty string.
        return BookRankCategoryFragment.newInstance(data.id ?: 0, data.name ?: "")
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        val pager = createViewPager(context)
        viewPager = pager
        // The pager is added first, so the toolbar inflated after it is drawn on top of it.
        return FrameLayout(context).also { root ->
            root.addView(pager)
            // Inflated straight into root; its tab strip becomes the pager's indicator, and the
            // binding is kept for onViewCreated.
            val storeToolBarBinding = StoreToolBarBinding.inflate(inflater, root, true)
            tabIndicator = storeToolBarBinding.tab
            binding = storeToolBarBinding
            onTabIndicatorCreated(storeToolBarBinding.tab)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = this.binding ?: return
        // Pads the toolbar for the status bar and gives both system bars the bar background color
        // with dark icons.
        ImmersionBar.with(this).apply {
            titleBar(binding.root)
            statusBarColor(ColorIds.barBackground)
            statusBarDarkFont(true)
            navigationBarColor(ColorIds.barBackground)
            navigationBarDarkIcon(true)
            init()
        }
        // Every layout change publishes its height; for example, top 0 and bottom 168 publish 168
        // to toolBarHeightLiveData.
        binding.root.addOnLayoutChangeListener { _, _, top, _, bottom, _, _, _, _ ->
            val height = bottom - top
            Logger.i(TAG, "【ToolBar】布局发生变化，最新的高度为：$height")
            viewModel.toolBarHeightLiveData.fastUpdateValue(height)
        }
        // 工具栏自身消费点击，不做处理
        binding.root.withDebounceClick { }
        binding.title.text = context?.getText(StringIds.rankNavTitle)
        binding.action.visibility = View.INVISIBLE
        // No parent fragment means it sits directly in an activity, as in
        // BookRankCategoryNavActivity, so the title is centered and a back button that finishes
        // the page is shown.
        if (parentFragment == null) {
            binding.title.gravity = Gravity.CENTER
            binding.back.visibility = View.VISIBLE
            binding.back.withDebounceClick { finish() }
        }
    }

    override fun getPagerTitle(data: RankCategory?): CharSequence {
        return data?.name ?: ""
    }

    override fun bindTitleView(pagerTitleView: PagerTitleView, position: Int) {
        if (pagerTitleView is View) {
            // Clicks are debounced and go through selectPage, so every tab tap also sends the
            // tracking event.
            pagerTitleView.withDebounceClick { selectPage(pagerTitleView, position) }
        }

        if (pagerTitleView is TextView) {
            pagerTitleView.paint.isFakeBoldText = true
            pagerTitleView.text = getPageTitle(position)
        }

        if (pagerTitleView is ColorTitleView) {
            pagerTitleView.apply {
                val context = context
                setNormalColor(context.getColor(ColorIds.tabTitleNormal))
                setSelectedColor(context.getColor(ColorIds.tabTitleSelected))
            }
        }

        if (pagerTitleView is ScalePagerTitleView) {
            pagerTitleView.setMinScale(1.0f)
        }
    }

    override fun selectPage(pagerTitleView: PagerTitleView, position: Int) {
        super.selectPage(pagerTitleView, position)
        // Reports a ranking click naming the tapped category under genres; position is used to
        // index list directly.
        mViewTrack.doTrackEvent(getClickContentEvent("ranking"),
            JSONObject().apply {
                putIfAbsent("position", "genres")
                putIfAbsent("genres", list[position].name)
            })
    }

    override val pageName: String get() = "排行榜页"

    override val pageType: String get() = "ranking"

    override fun onResume() {
        super.onResume()
        // Every resume, including a return from another screen, reports a page entry with empty
        // properties.
        mViewTrack.doTrackEvent(getEnterPageEvent("ranking"), JSONObject())
    }

}
