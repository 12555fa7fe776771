/*
 * Renders a grid of up to eight recommended books, each slot made of a cover, a label and a title.
 * On every bind, the section's top padding is chosen and resetBookSlots sizes all eight covers and
 * hides every slot. bindBook then shows and fills one slot per book, so slots without a book stay
 * hidden. Taps on a cover or a title go to the onBookClick callback supplied by the owner, and
 * viewExposedListener is handed to the base adapter.
 */
package store.sections

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.binding.RecommendSectionBinding
import app.res.DrawableIds
import com.google.android.material.imageview.ShapeableImageView
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.UiTrack
import com.torbedor.base.view.BookLabelView
import com.torbedor.readnovel.book.store.api.RecommendBook
import app.config3.withDebounceClick
import util.dpToPx
import image.loadImage
import common.ScreenUtils
import vip.VipRecommendBookUI

class RecommendSectionAdapter(
    private val onBookClick: (RecommendBook) -> Unit,
    override val viewExposedListener: ((View, ExposedSource) -> Unit)?
) :
    ExposeTrackingAdapter<VipRecommendBookUI, RecommendSectionAdapter.RecommendViewHolder>() {

    class RecommendViewHolder(val viewBinding: RecommendSectionBinding) :
        ExposeViewHolder(viewBinding.root)

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): RecommendViewHolder {
        return RecommendViewHolder(RecommendSectionBinding.inflate(inflater, parent, false))
    }

    /**
     * A holder made once in onCreateViewHolder can be bound again to another item, so everything
     * here is set on each bind rather than relying on what the previous item left behind.
     */
    override fun onBindViewHolder(holder: RecommendViewHolder, item: VipRecommendBookUI) {
        UiTrack.setUiTrackable(holder, item)

        // When paddingTop is set, the content gains 24dp at the top. Horizontal padding is 16dp
        // either way, and the else branch sets the top back to 0 so a reused holder does not keep
        // the gap.
        if(item.paddingTop) {
            holder.viewBinding.contentLayout.setPadding(16.dpToPx(),24.dpToPx(),16.dpToPx(),0)
        } else {
            holder.viewBinding.contentLayout.setPadding(16.dpToPx(),0,16.dpToPx(),0)
        }
        // Hiding every slot first means a holder that showed eight books and is rebound with three
        // shows only three.
        val bookViews = resetBookSlots(holder)

        // Book i goes to slot i in list order, so the first book fills cover1, label1 and title1.
        item.books.forEachIndexed { index, vipRecommendBook ->
            bindBook(
                bookViews[index].first,
                bookViews[index].second,
                bookViews[index].third,
                vipRecommendBook
            )
        }
    }

    // Sizes the eight book slots to four per row and hides them until a book is bound.
    private fun resetBookSlots(holder: RecommendViewHolder): List<Triple<ShapeableImageView, BookLabelView, TextView>> {
        // Four 16dp amounts and three 12dp amounts are taken from the screen width, and the rest
        // is split by four. At 1080 px and density 3 that is (1080 − 192 − 108) / 4 = 195 px per
        // cover, truncated by toInt.
        val w = ((ScreenUtils.getScreenWidth(holder.itemView.context) - 16.dpToPx() - 16.dpToPx() - 16.dpToPx() - 16.dpToPx() - 12.dpToPx() - 12.dpToPx() - 12.dpToPx()) / 4f).toInt()
        holder.viewBinding.cover1.layoutParams.width = w
        holder.viewBinding.cover2.layoutParams.width = w
        holder.viewBinding.cover3.layoutParams.width = w
        holder.viewBinding.cover4.layoutParams.width = w
        holder.viewBinding.cover5.layoutParams.width = w
        holder.viewBinding.cover6.layoutParams.width = w
        holder.viewBinding.cover7.layoutParams.width = w
        holder.viewBinding.cover8.layoutParams.width = w

        holder.viewBinding.cover1.visibility = View.GONE
        holder.viewBinding.cover2.visibility = View.GONE
        holder.viewBinding.cover3.visibility = View.GONE
        holder.viewBinding.cover4.visibility = View.GONE
        holder.viewBinding.cover5.visibility = View.GONE
        holder.viewBinding.cover6.visibility = View.GONE
        holder.viewBinding.cover7.visibility = View.GONE
        holder.viewBinding.cover8.visibility = View.GONE

        holder.viewBinding.label1.visibility = View.GONE
        holder.viewBinding.label2.visibility = View.GONE
        holder.viewBinding.label3.visibility = View.GONE
        holder.viewBinding.label4.visibility = View.GONE
        holder.viewBinding.label5.visibility = View.GONE
        holder.viewBinding.label6.visibility = View.GONE
        holder.viewBinding.label7.visibility = View.GONE
        holder.viewBinding.label8.visibility = View.GONE

        holder.viewBinding.title1.visibility = View.GONE
        holder.viewBinding.title2.visibility = View.GONE
        holder.viewBinding.title3.visibility = View.GONE
        holder.viewBinding.title4.visibility = View.GONE
        holder.viewBinding.title5.visibility = View.GONE
        holder.viewBinding.title6.visibility = View.GONE
        holder.viewBinding.title7.visibility = View.GONE
        holder.viewBinding.title8.visibility = View.GONE

        // The list order fixes the slot index used in onBindViewHolder and pairs each cover with
        // its own label and title.
        return listOf(
            Triple(holder.viewBinding.cover1, holder.viewBinding.label1, holder.viewBinding.title1),
            Triple(holder.viewBinding.cover2, holder.viewBinding.label2, holder.viewBinding.title2),
            Triple(holder.viewBinding.cover3, holder.viewBinding.label3, holder.viewBinding.title3),
            Triple(holder.viewBinding.cover4, holder.viewBinding.label4, holder.viewBinding.title4),
            Triple(holder.viewBinding.cover5, holder.viewBinding.label5, holder.viewBinding.title5),
            Triple(holder.viewBinding.cover6, holder.viewBinding.label6, holder.viewBinding.title6),
            Triple(holder.viewBinding.cover7, holder.viewBinding.label7, holder.viewBinding.title7),
            Triple(holder.viewBinding.cover8, holder.viewBinding.label8, holder.viewBinding.title8)
        )
    }

    private fun bindBook(
        coverView: ShapeableImageView,
        labelView: BookLabelView,
        titleView: TextView,
        book: RecommendBook
    ) {
        // Only the cover and the title are turned back to VISIBLE here; the label receives its
        // labelState and is given no visibility.
        coverView.visibility = View.VISIBLE
        titleView.visibility = View.VISIBLE
        // The placeholder drawable stands in the cover until the image at imageUrl is shown.
        coverView.loadImage(book.imageUrl) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        labelView.setLabelState(book.labelState)
        titleView.text = book.title

        // The cover and the title both report the same book. The handlers are set on each bind, so
        // a reused slot reports the book now shown in it.
        coverView.withDebounceClick {
            onBookClick.invoke(book)
        }
        titleView.withDebounceClick {
            onBookClick.invoke(book)
        }
    }


}
