/*
 * Binds search results into rows showing a cover, highlighted title, highlighted description,
 * labels and author, and passes taps to resultItemClick. The title and the description both go
 * through SearchHighlighter using the item's own search terms and the highlight color. The holder
 * is also registered with UiTrack for exposure tracking, which is reported through
 * viewExposedListener.
 */
package search.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import appcontext.AppContextHolder
import image.loadImage
import app.res.R
import app.search.model.SearchResultItem
import app.ui.binding.SearchResultBinding
import app.config3.withDebounceClick
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import text.search.SearchHighlighter

class SearchResultAdapter(
    private val resultItemClick: (View, SearchResultItem) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposeTrackingAdapter<SearchResultItem, SearchResultAdapter.ResultViewHolder>() {
    class ResultViewHolder(val viewBinder: SearchResultBinding) :
        ExposeViewHolder(viewBinder.root)

    override fun onBindViewHolder(
        holder: ResultViewHolder,
        item: SearchResultItem
    ) {
        UiTrack.UiTrackLookup.setUiTrackable(holder, item)
        val bookCover = holder.viewBinder.bookCover
        bookCover.loadImage(item.bookImg) {
            placeholder(R.drawable.book_cover_placeholder)
        }
        /**
         * A null searchTerms becomes an empty keyword for both highlight calls.
         */
        val keyWord = item.searchTerms ?: ""
        /**
         * When searchContainsWord returns null, the title text is left as it was before this bind.
         */
        SearchHighlighter.searchContainsWord(
            item.bookName,
            keyWord,
            AppContextHolder.getContext().getColor(R.color.search_keyword_highlight)
        )?.let {
            holder.viewBinder.titleText.text = it
        }
        val infoStr = SearchHighlighter.searchContainsWord(
            item.bookDescription,
            keyWord,
            AppContextHolder.getContext().getColor(R.color.search_keyword_highlight)
        )
        /**
         * The same null rule applies to the description text.
         */
        infoStr?.let {
            holder.viewBinder.descText.text = it
        }
        holder.viewBinder.labelView.setLabelProvider(item)
        holder.viewBinder.authorText.text = item.bookAuthor
        holder.viewBinder.root.withDebounceClick {
            // The callback gets holder.exposeView rather than the root view that was tapped.
            resultItemClick.invoke(holder.exposeView, item)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ResultViewHolder {
        return ResultViewHolder(
            SearchResultBinding.inflate(
                inflater,
                parent,
                false
            )
        )
    }

}
