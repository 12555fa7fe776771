/*
 * Shows one pager tab per category, with a BookCategoryFragment for that category inside each tab.
 * The overrides supply the pager base class with its loader and result stream from the view
 * model's repository, the indicator views, the tab titles and a child fragment for each item. When
 * the data changes, it selects the tab whose id matches the param_id argument. Tab clicks and each
 * resume send tracking events.
 */
package com.torbedor.readnovel.book.store.impl.fragment.category.nav

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import category.CategoryNavViewModel
import com.torbedor.ui.widget.magicindicator.ColorTitleView
import com.torbedor.base.api.LoadResult
import com.torbedor.base.api.Loadable
import com.torbedor.base.getClickContentEvent
import com.torbedor.base.getEnterPageEvent
import com.torbedor.readnovel.book.store.impl.fragment.category.BookCategoryFragment
import com.torbedor.readnovel.book.store.impl.model.CategoryInfo
import com.torbedor.ui.widget.magicindicator.MagicIndicator
import app.rank.indicator.CategoryNavIndicator
import org.json.JSONObject
import com.torbedor.ui.widget.magicindicator.PagerIndicatorProvider
import com.torbedor.ui.widget.magicindicator.PagerTitleView
import app.pagertabs.DiffListPagerFragment
import app.res.ColorIds
import app.res.DimenIds
import app.res.StringIds
import app.base.ScaleTitleView as ScalePagerTitleView
import reader.chapter.PageTrackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import app.config3.withDebounceClick

internal class BookCategoryNavFragment : DiffListPagerFragment<CategoryInfo>(), PageTrackable {

    /**
     * Scoped to this fragment, so the repository and its loaded list outlive configuration
     * changes.
     */
    private val viewModel by viewModels<CategoryNavViewModel>()
    /**
     * Read from the arguments on each access. If the argument is absent, this is null, and the tab
     * lookup then matches the first category whose id is also null.
     */
    private val categoryId: String? get() = arguments?.getString("param_id")
    /**
     * Cached on first access, and 0 if the fragment has no context at that moment. The same value
     * sets both the indicator height and the pager's top padding.
     */
    private val indicatorHeight: Int by lazy { context?.resources?.getDimensionPixelSize(DimenIds.tabIndicatorHeight) ?: 0 }

    override val pageType: String
        get() = "genersmore"

    override val pageName: String
        get() = "分类详情页"

    override val dataLoader: Loadable
        get() = viewModel.dataRepo

    override val dataResultLiveData: LiveData<LoadResult?>
        get() = viewModel.dataRepo.dataResultLiveData

    override fun createIndicator(context: Context): PagerIndicatorProvider {
        return CategoryNavIndicator(context)
    }

    override fun createTabIndicator(context: Context): MagicIndicator {
        return MagicIndicator(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, indicatorHeight)
        }
    }

    override fun createViewPagerFragment(data: CategoryInfo): Fragment {
        // orEmpty turns a null id or name into an empty string before the child fragment is built.
        return BookCategoryFragment.newInstance(data.id.orEmpty(), data.name.orEmpty())
    }

    override fun getPagerTitle(data: CategoryInfo?): CharSequence? {
        return data?.name
    }

    // Opens on the category passed in the arguments, or on the first one if it is not in the list.
    override fun getViewPageItemWhenDataChanged(data: List<CategoryInfo>): Int {
        // With ids [a, b, c], a param_id of b gives index 1. A param_id of x gives -1, which falls
        // back to 0.
        return data.indexOfFirst { it.id == categoryId }.takeIf { it != -1 } ?: 0
    }

    /**
     * Each cast applies only when the title view is that type, so one view can receive several of
     * these settings.
     */
    override fun bindTitleView(pagerTitleView: PagerTitleView, index: Int) {
        (pagerTitleView as? View)?.withDebounceClick {
            // Clicks go through selectPage, so the click tracking below also runs.
            selectPage(pagerTitleView, index)
        }
        (pagerTitleView as? TextView)?.let {
            it.paint.isFakeBoldText = true
            it.text = getPageTitle(index)
        }
        (pagerTitleView as? ColorTitleView)?.apply {
            context.apply {
                setNormalColor(getColor(ColorIds.tabTitleNormal))
                setSelectedColor(getColor(ColorIds.tabTitleSelected))
            }
        }
        (pagerTitleView as? ScalePagerTitleView)?.apply {
            // A minimum scale of 1 keeps unselected titles at full size.
            setMinScale(1f)
        }
    }

    override fun selectPage(pagerTitleView: PagerTitleView, index: Int) {
        super.selectPage(pagerTitleView, index)
        mViewTrack.doTrackEvent(getClickContentEvent("genersmore"), JSONObject().apply {
            putIfAbsent("position", "genres")
            // Looks up the genre name by tab index in the loaded list, so the list must still
            // match the tabs on screen.
            putIfAbsent("genres", list[index].name)
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = context ?: return
        setTitle(context.getText(StringIds.categoryNavTitle))
        // Pushes the pager content down by the indicator's height.
        viewPager.setPadding(0, indicatorHeight, 0, 0)
    }

    override fun onResume() {
        super.onResume()
        // Sends the enter-page event on every resume, including each return to this screen.
        mViewTrack.doTrackEvent(getEnterPageEvent("genersmore"), JSONObject())
    }
}
