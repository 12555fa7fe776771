/*
 * Shows one rank category as a narrow tab strip beside a pager of rank list pages. The category
 * comes from a RankCategoryViewModel shared with the parent fragment and is looked up once by the
 * id stored in the arguments. Tab count, titles, item ids and child fragments all derive from that
 * category's rankList. A tab tap writes its index to the view model's selected-index LiveData, and
 * this fragment also observes that LiveData, so either side can move the pager.
 */
package com.torbedor.readnovel.book.store.impl.fragment.rank.category

import com.torbedor.ui.widget.magicindicator.PagerNavigator as CommonNavigator
import com.torbedor.ui.widget.magicindicator.PagerIndicatorProvider
import com.torbedor.ui.widget.magicindicator.PagerTitleView
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import app.bookstore.channel.RankCategory
import app.config3.fastUpdateValue
import app.pagertabs.TabViewPagerFragment
import app.rank.viewmodel.RankCategoryViewModel
import storeview.RankNavigator
import app.store.view.RankTabView
import com.torbedor.base.PageEvents
import com.torbedor.readnovel.book.store.impl.fragment.rank.BookRankFragment
import com.torbedor.ui.widget.magicindicator.MagicIndicator
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.doTrackEvent
import reader.chapter.putIfAbsent
import util.dpToPx

class BookRankCategoryFragment : TabViewPagerFragment() {
    companion object {
        /**
         * Stores the id and name under the keys that categoryId and categoryName read back.
         */
        fun newInstance(id: Int, name: String): BookRankCategoryFragment {
            return BookRankCategoryFragment().apply {
                val args = Bundle()
                args.putInt("param_id", id)
                args.putString("param_name", name)
                arguments = args
            }
        }
    }

    // Shared with the parent fragment when there is one
    private val viewModel: RankCategoryViewModel by viewModels(ownerProducer = { parentFragment ?: this })

    /**
     * Yields 0 when the arguments or the key are missing. It accepts an Int or a numeric String:
     * "12" gives 12, while "abc" fails to parse and gives 0.
     */
    private val categoryId: Int
        get() {
            val args = arguments ?: return 0
            if (!args.containsKey("param_id")) {
                return 0
            }
            val value = args.get("param_id")
            val id: Int? = if (value is String) {
                try {
                    value.toInt()
                } catch (e: Exception) {
                    null
                }
            } else {
                value as? Int
            }
            return id ?: 0
        }

    /**
     * Yields an empty string when the key is absent or holds something other than a String.
     */
    private val categoryName: String
        get() {
            val args = arguments
            if (args != null && args.containsKey("param_name")) {
                val value = args.get("param_name")
                if (value is String) {
                    return value
                }
            }
            return ""
        }

    /**
     * Resolved only on first access, so later changes to the arguments or to the view model's data
     * are not seen. A null category makes the count 0 and every title null.
     */
    private val category: RankCategory?
            by lazy { viewModel.getRankCategory(categoryId) }

    override fun createNavigator(context: Context): CommonNavigator {
        return RankNavigator(context)
    }

    override fun setNavigatorAdapter(navigator: CommonNavigator) {
        if (navigator is RankNavigator) {
            navigator.setAdapter(createIndicatorAdapter())
        }
    }

    override fun createIndicator(context: Context): PagerIndicatorProvider? {
        return null
    }

    /**
     * Tapping the tab that is already shown returns early, so it neither publishes an index nor
     * sends a tracking event.
     */
    override fun selectPage(pagerTitleView: PagerTitleView, index: Int) {
        if (viewPager.currentItem == index) {
            return
        }
        viewPager.setCurrentItem(index, false)
        // Publishing the index lets other observers follow. This fragment's own observer then
        // finds currentItem already equal and does nothing.
        viewModel.verticalCategoryNavSelectedIndex.fastUpdateValue(index)

        mViewTrack.doTrackEvent(
            PageEvents.getClickContentEvent("ranking"), JSONObject().apply {
                putIfAbsent("position", "rankingtype")
                putIfAbsent("content", getPageTitle(index))
            }
        )
    }

    override fun createTitleView(context: Context, index: Int): PagerTitleView {
        return RankTabView(context)
    }

    override fun bindTitleView(pagerTitleView: PagerTitleView, index: Int) {
        super.bindTitleView(pagerTitleView, index)
        if (pagerTitleView is RankTabView) {
            // An index past the end of the list passes null to setRankItem.
            val rankItem = category?.rankList?.getOrNull(index)
            pagerTitleView.rankItem = rankItem
            pagerTitleView.viewBinding.title.text = getPageTitle(index)
            pagerTitleView.viewBinding.title.text = getPageTitle(index)
            pagerTitleView.viewBinding.title.text = getPageTitle(index)
        }
    }

    override fun containsViewPagerItem(itemId: Long): Boolean {
        return category?.rankList?.firstOrNull { it.id.toLong() == itemId } != null
    }

    override fun createViewPagerFragment(position: Int): Fragment {
        val category = category
        val rankList = category?.rankList
        val rankItem = rankList?.getOrNull(position)
        // A position with no rank item falls back to rank id 0.
        val rankItemId = if (rankList == null || rankItem == null) 0 else rankItem.id
        return BookRankFragment.newInstance(rankItemId)
    }

    override val viewPagerFragmentCount: Int
        get() = category?.rankList?.size ?: 0

    override fun getViewPagerItemId(position: Int): Long {
        // Uses the rank's id, the same value containsViewPagerItem matches against. Without a rank
        // item it falls back to the position, e.g. position 3 gives 3.
        return category?.rankList?.getOrNull(position)?.id?.toLong() ?: position.toLong()
    }

    override fun createContentView(
        inflater: LayoutInflater,
        container: LinearLayout,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        // Assigned before the layout is built because the pager is added to the row below.
        viewPager = createViewPager(context)
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            val indicator = MagicIndicator(context).also {
                // The indicator is 80dp wide and full height (-1 is MATCH_PARENT), and the pager
                // takes the remaining space.
                addView(it, dpToPx(80), -1)
            }
            tabIndicator = indicator
            addView(viewPager, -1, -1)
            onTabIndicatorCreated(indicator)
        }
    }

    override fun getPageTitle(index: Int): CharSequence? {
        return category?.rankList?.getOrNull(index)?.typeName
    }

    override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
        // Adds the category name as "genres" only when the event parameters do not already carry
        // one. Null params are skipped.
        params?.putIfAbsent("genres", categoryName)
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With swiping off, pages change only through tab taps or the shared selected index.
        viewPager.isUserInputEnabled = false
        viewModel.toolBarHeightLiveData.observe(viewLifecycleOwner) {
            // The top padding follows the toolbar height that the view model publishes.
            view?.setPadding(0, it, 0, 0)
        }
        viewModel.verticalCategoryNavSelectedIndex.observe(viewLifecycleOwner) {
            // Skips the jump when the pager is already on that page, as it is after selectPage.
            if (viewPager.currentItem != it) {
                viewPager.setCurrentItem(it, false)
            }
        }
    }
}
