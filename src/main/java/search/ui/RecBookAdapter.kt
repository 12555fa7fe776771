/*
 * Binds recommended book items to cards showing cover, score, title, description and a subtitle
 * line, and reports taps through recItemClick. It extends the exposure-tracking adapter: each bind
 * registers the item with UiTrack against its holder, and viewExposedListener overrides the
 * listener that the base class declares.
 */
package search.ui

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import appcontext.AppContextHolder
import image.loadImage
import app.res.R
import app.search.model.SearchRecItem
import app.ui.binding.BookItemBinding
import app.config3.withDebounceClick
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import util.dpToPx

class RecBookAdapter(
    private val recItemClick: (View, SearchRecItem) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposeTrackingAdapter<SearchRecItem, RecBookAdapter.RecBookViewHolder>() {

    class RecBookViewHolder(val viewBinder: BookItemBinding) :
        ExposeViewHolder(viewBinder.root)

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(
        holder: RecBookViewHolder,
        item: SearchRecItem
    ) {
        /**
         * Associates the holder with this item for UI tracking on every bind, before any view is
         * filled.
         */
        UiTrack.UiTrackLookup.setUiTrackable(holder, item)
        val bookCover = holder.viewBinder.bookCover
        bookCover.loadImage(item.bookImg) {
            placeholder(R.drawable.book_cover_placeholder)
        }
        holder.viewBinder.statusText.text = item.score
        holder.viewBinder.titleText.text = item.bookName
        // Spacing below the title depends on whether it wraps
        holder.viewBinder.titleText.post {
            if (holder.viewBinder.titleText.lineCount == 1) {
                holder.viewBinder.dividerView.layoutParams.height = 12.dpToPx()
            } else {
                holder.viewBinder.dividerView.layoutParams.height = 7.dpToPx()
            }
            holder.viewBinder.dividerView.requestLayout()
        }

        holder.viewBinder.authorText.text = item.bookDescription

        /**
         * Only the first keyword is shown. A null or empty keyword list gives an empty tag.
         */
        val tag = item.keywords?.getOrNull(0) ?: ""
        /**
         * With author "Ann", tag "Sci-fi" and popularCount 12, the line reads "Ann · Sci-fi · 12
         * " followed by the unit string. A blank tag drops its segment, giving "Ann · 12  " plus
         * the unit.
         */
        val roughPopularity = if (tag.isNotBlank()) {
            "${item.bookAuthor} · $tag · ${item.popularCount}  ${AppContextHolder.getContext().getString(R.string.popular_count_unit)}"
        } else {
            "${item.bookAuthor} · ${item.popularCount}  ${holder.itemView.context.getString(R.string.popular_count_unit)}"
        }

        holder.viewBinder.subtitleText.text = roughPopularity
        /**
         * The item itself acts as the label provider for the label view.
         */
        holder.viewBinder.labelView.setLabelProvider(item)

        holder.viewBinder.root.withDebounceClick {
            // The callback receives the holder's exposeView, not the root view that was clicked.
            recItemClick.invoke(holder.exposeView, item)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): RecBookViewHolder {
        return RecBookViewHolder(
            BookItemBinding.inflate(
                inflater,
                parent,
                false
            )
        )
    }

}
