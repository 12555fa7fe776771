/*
 * Shows a book's chapter catalog as a panel laid over the activity content, driven by a
 * BookBrowserViewModel. show stores the view model and attaches the inflated layout and this view,
 * each only once. It then wires clicks, registers forever-observers on the view model's LiveData
 * and asks it to load chapters, assets and book detail. Each observer forwards to a bind method:
 * load status switches the state view, chapter lists are diffed off the main thread and applied to
 * the adapter, and sort, detail and discount values update their views. Removing the layout root
 * from this view unregisters the same observers.
 */
package app.chapter

import stateview.StateView
import com.drakeet.multitype.MultiTypeAdapter
import app.binding2.BookDetailBinding
import app.config3.fastUpdateValue
import app.config3.withDebounceClick
import app.discount.BookOpenModel
import app.reader.feeorder.BookChapOrderDialog
import app.res.ColorIds
import app.res.DrawableIds
import app.res.StringIds
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.torbedor.base.api.LoadStatus
import com.torbedor.eva.readUI.BookBrowserFragment
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.eva.readUI.ui.detail.BookDetailModel
import com.torbedor.readnovel.reader.ui.ReaderDrawableIds
import image.loadImage
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import reader.menu.BookMenuView
import reader.catalog.ChapterCatalogAdapter

class BookCatalogView(
    val activity: FragmentActivity
) : SwipeDismissLayout(activity) {
    /**
     * Inflated lazily on first access. The root gets top padding of getStatusBarHeight(activity),
     * and the frame gets bottom padding equal to the navigation bar height.
     */
    internal val viewBinding by lazy {
        val binding = BookDetailBinding.inflate(LayoutInflater.from(activity))
        binding.root.setPadding(0, ImmersionBar.getStatusBarHeight(activity), 0, 0)
        binding.contentLayout.setPadding(
            0,
            0,
            0,
            BookMenuView.getNavigationBarHeight(activity)
        )
        binding
    }
    private val stateView: StateView by lazy { StateView.inject(viewBinding.recyclerView) }
    /**
     * Only onSortClick sets this, and nothing here clears it. Once the user has sorted, later
     * calls to show stop asking for a scroll to the reading chapter.
     */
    private var sortClicked = false
    /**
     * The next chapter list that is bound reads this, scrolls to the reading chapter and resets it
     * to false. Only the first list after opening jumps.
     */
    internal var scrollToReading = false
    internal val adapter = MultiTypeAdapter()
    private var chapterListJob: Job? = null

    /**
     * Compares the adapter's current items with a new chapter list. Old entries that are not
     * ChapterUiItem are read as null, so they have a null chapter id.
     */
    private inner class ChapterDiffCallback(
        val oldList: List<Any>,
        val newList: List<ChapterUiItem>,
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        // A row's identity is its chapter id alone. A renamed chapter with the same id counts as
        // the same row, and areContentsTheSame then catches the name change.
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList.getOrNull(oldItemPosition) as? ChapterUiItem
            val newItem = newList.getOrNull(newItemPosition)
            if (oldItem?.chapterItem?.id != newItem?.chapterItem?.id) return false
            return true
        }

        // Compares only reading, downloaded and unlocked state plus the name. A change in any
        // other field of the chapter does not rebind its row.
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            val oldItem = oldList.getOrNull(oldItemPosition) as? ChapterUiItem
            val newItem = newList.getOrNull(newItemPosition)
            if (oldItem?.isReading != newItem?.isReading) return false
            if (oldItem?.isDownloaded != newItem?.isDownloaded) return false
            if (oldItem?.isUnlocked != newItem?.isUnlocked) return false
            if (oldItem?.chapterItem?.name != newItem?.chapterItem?.name) return false
            return true
        }
    }

    /**
     * The observers are kept in fields so that onViewRemoved can pass the same instances to
     * removeObserver.
     */
    private val windowStatusObserver = Observer<LoadStatus> { onLoadStatusChanged(it) }

    private val chapterListObserver = Observer<List<ChapterUiItem>> { bindChapterList(it) }

    private val sortObserver = Observer<Boolean> { bindSortIcon(it) }

    private val bookDetailObserver = Observer<BookDetailModel> { bindBookDetail(it) }

    private val bookOpenObserver = Observer<BookOpenModel> { bindDiscount(it) }

    private fun bindBookDetail(it: BookDetailModel?) {
        if (activity.isFinishing) return
        // Uses the browser book's cover path when the detail, its book or that book's cover is
        // null.
        viewBinding.thumb.loadImage(it?.book?.cover ?: viewModel?.getBrowserBook()?.bookItem?.mCoverPath) {
            placeholder(DrawableIds.coverPlaceholder)
        }
        it?.book?.let { book ->
            viewBinding.labelView.setLabelProvider(book)
        }
    }

    private fun bindDiscount(it: BookOpenModel) {
        // A missing discount counts as 1, which hides the label.
        val discount = it.discount?.discount ?: 1f
        if (discount >= 1f) {
            viewBinding.mButtonText.visibility = View.GONE
        } else {
            viewBinding.mButtonText.visibility = View.VISIBLE
            // Shows the percentage off, rounded to a whole number. For example, a discount of 0.8
            // gives 100 - 80 = 20, and 0.67 gives 33.
            viewBinding.mButtonText.text = activity.getString(StringIds.discountPercentOff, (100 - 100 * discount).roundToInt())
        }
    }

    /**
     * Runs for each list the view model posts. The count text updates at once, while the diff and
     * the adapter swap run in a coroutine on the activity's lifecycle scope.
     */
    private fun bindChapterList(listWrapper: List<ChapterUiItem>) {
        viewBinding.sizeText.text = activity.getString(StringIds.chapterCount, listWrapper.size)
        chapterListJob?.cancel()
        val oldItems = adapter.items
        chapterListJob = activity.lifecycleScope.launch {
            val diff = withContext(Dispatchers.IO) {
                val diff = ChapterDiffCallback(
                    oldItems,
                    listWrapper
                )
                // Move detection is turned on, so reordered chapters are dispatched as moves
                // rather than as removals and insertions.
                DiffUtil.calculateDiff(diff, true)
            }
            withContext(Dispatchers.Main) {
                diff.dispatchUpdatesTo(adapter)
                // The new list is stored after dispatch. The diff was computed against the
                // adapter's items as read on the main thread before launching.
                adapter.items = listWrapper
                if (scrollToReading) {
                    // falls back to the top when no chapter is marked as reading
                    val index = listWrapper.indexOfFirst { it.isReading }.coerceAtLeast(0)
                    (viewBinding.recyclerView.layoutManager as LinearLayoutManager)
                        .scrollToPositionWithOffset(index, 0)
                    scrollToReading = false
                }
                // The background color and the discount menu are set again on every list delivery,
                // not only the first.
                viewBinding.contentLayout.setBackgroundColor(activity.getColor(ColorIds.catalogBackground))
                viewBinding.rightContainer.visibility = View.VISIBLE
                viewBinding.rightContainer.withDebounceClick {
                    // Opens the chapter order dialog only when browserData is a
                    // BookBrowserFragment. It passes that fragment's book id, name and current
                    // chapter index plus a fixed string argument, then hides both the catalog
                    // window and the reader menu.
                    val chap = viewModel?.browserData as? BookBrowserFragment ?: return@withDebounceClick
                    BookChapOrderDialog.show(
                        chap,
                        chap.mBookId,
                        chap.mBook?.bookItem?.mName,
                        chap.currentChapIndex,
                        "read_listbulkbuy",
                    )
                    viewModel?.windowCatalogStatus?.value = BookBrowserViewModel.MenuStatus.Hide
                    viewModel?.menuStatus?.value = BookBrowserViewModel.MenuStatus.Hide
                }
            }
        }
    }

    /**
     * Success shows the content, and Fail shows retry wired to retryLoad. Any other status,
     * including null, shows loading with the two loading colors.
     */
    private fun onLoadStatusChanged(it: LoadStatus?) {
        when (it) {
            LoadStatus.Success -> {
                stateView.showContent()
            }
            LoadStatus.Fail -> {
                stateView.showRetry()
                stateView.setOnRetryClickListener {
                    retryLoad()
                }
            }
            else -> {
                stateView.showLoading(ColorIds.loadingPrimary, ColorIds.loadingSecondary)
            }
        }
    }

    /**
     * Shows loading at once instead of waiting for the status LiveData. It then forces a chapter
     * list reload and requests the chapter asset again.
     */
    private fun retryLoad() {
        stateView.showLoading(ColorIds.loadingPrimary, ColorIds.loadingSecondary)

        viewModel?.loadOriginChapterListIfNeed(force = true)
        viewModel?.loadOriginChapterAssetIfNeed()
    }

    private fun bindSortIcon(isReverse: Boolean) {
        viewBinding.sideImage.setImageResource(if (isReverse) ReaderDrawableIds.sortReversed else ReaderDrawableIds.sortNormal)
    }

    private fun onSortClick(viewModel: BookBrowserViewModel, it: View) {
        scrollToReading = false
        // Flips the sort flag, treating null as false, so the first click sets it to true.
        // scrollToReading is cleared first, so the reordered list is not scrolled to the reading
        // chapter.
        viewModel.windowCatalogSort.fastUpdateValue(viewModel.windowCatalogSort.value != true)
        sortClicked = true
    }

    private fun onBookInfoClick(viewModel: BookBrowserViewModel, it: View) {
        viewModel.gotoBookDetail()
    }

    override fun onViewRemoved(child: View?) {
        super.onViewRemoved(child)
        // Observers are removed only when the removed child is the inflated root, not when any
        // other child is removed.
        if (child == viewBinding.root) {
            viewModel?.windowCatalogDataStatus?.removeObserver(windowStatusObserver)
            viewModel?.windowCatalogData?.removeObserver(chapterListObserver)
            viewModel?.windowCatalogSort?.removeObserver(sortObserver)

            viewModel?.bookDetail?.removeObserver(bookDetailObserver)
            viewModel?.bookOpen?.removeObserver(bookOpenObserver)
        }
    }

    override fun removeItSelf() {
        super.removeItSelf()
        // Posts Hide only when the catalog status is currently Show.
        val status = viewModel?.windowCatalogStatus?.value
        if (status == BookBrowserViewModel.MenuStatus.Show) {
            viewModel?.windowCatalogStatus?.fastUpdateValue(BookBrowserViewModel.MenuStatus.Hide)
        }
    }

    /**
     * Stays null until show is first called. Every view model access before then is skipped by the
     * safe calls.
     */
    internal var viewModel: BookBrowserViewModel? = null

    fun show(viewModel: BookBrowserViewModel) {
        this.viewModel = viewModel
        if (!sortClicked) {
            scrollToReading = true // 除排序之外，再重新打开时需要滚到阅读处
        }
        onEnterAnimation()
        // These parent checks stop repeated calls to show from adding the root, or this view, a
        // second time.
        if (viewBinding.root.parent == null) {
            // The panel is 88% of the screen width and fills the parent's height. On a 1080 px
            // wide screen that is 950 px, because 950.4 is truncated.
            addView(
                viewBinding.root,
                RelativeLayout.LayoutParams(
                    (resources.displayMetrics.widthPixels * 0.88f).toInt(),
                    -1
                )
            )
        }
        if (parent == null) {
            activity.addContentView(
                this,
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        viewBinding.nameText.text = viewModel.getBrowserBook()?.bookItem?.mName
        viewBinding.downloadText.text = viewModel.getBrowserBook()?.bookItem?.mAuthor

        // The ChapterUiItem binder receives the current view model. The item animator is removed,
        // so diffed updates apply without item animations.
        adapter.register(ChapterUiItem::class.java, ChapterCatalogAdapter(viewModel))
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(activity)
        viewBinding.recyclerView.adapter = adapter
        viewBinding.recyclerView.itemAnimator = null
        viewBinding.sideImage.withDebounceClick {
            onSortClick(viewModel, it)
        }
        viewBinding.detailLayout.withDebounceClick {
            onBookInfoClick(viewModel, it)
        }
        // observeForever ties these observers to no lifecycle. Only onViewRemoved removes them.
        viewModel.windowCatalogDataStatus.observeForever(windowStatusObserver)
        viewModel.windowCatalogData.observeForever(chapterListObserver)
        viewModel.windowCatalogSort.observeForever(sortObserver)
        viewModel.bookDetail.observeForever(bookDetailObserver)
        viewModel.bookOpen.observeForever(bookOpenObserver)

        // The chapter list request is always forced here, so every opening refreshes it. Results
        // arrive through the observers registered just above.
        viewModel.loadOriginChapterListIfNeed(force = true)
        viewModel.loadOriginChapterAssetIfNeed(force = false)
        viewModel.requestBookDetailIfNeed()
    }
}
