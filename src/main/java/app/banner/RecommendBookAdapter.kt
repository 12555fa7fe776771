/*
 * Displays recommended books as cards in an exposure-tracking list. Each bind links the holder to
 * its item through UiTrack, sets the title, and loads the cover URL with
 * RecommendCoverPlaceholder. It also attaches the book as the label provider and installs a tap
 * listener that passes the bound item to the click callback.
 */
package app.banner

import shelfbinding.RecommendBookBinding
import app.bookshelf.inner.ShelfRecBookUI
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import image.loadImage

class RecommendBookAdapter (
    val click: (ShelfRecBookUI) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposeTrackingAdapter<ShelfRecBookUI, RecommendBookAdapter.RecommendBookViewHolder>() {

    class RecommendBookViewHolder(val binding: RecommendBookBinding): ExposeViewHolder(binding.root)

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): RecommendBookViewHolder {
        val binding = RecommendBookBinding.inflate(inflater, parent, false)
        return RecommendBookViewHolder(binding)
    }

    private fun onRecommendBookClicked(item: ShelfRecBookUI, view: View) {
        click(item)
    }

    override fun onBindViewHolder(holder: RecommendBookViewHolder, item: ShelfRecBookUI) {
        UiTrack.setUiTrackable(holder, item)
        val binding = holder.binding
        val book = item.book
        binding.title.text = book.title
        binding.cover.loadImage(book.imageUrl, RecommendCoverPlaceholder)
        binding.labelView.setLabelProvider(item.book)
        // This is a plain listener with no debounce, unlike the other adapters. setOnClickListener
        // replaces any earlier listener, so a recycled card reports only its newest item.
        binding.root.setOnClickListener {
            onRecommendBookClicked(item, it)
        }
    }
}
