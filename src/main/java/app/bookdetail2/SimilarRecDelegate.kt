/*
 * Shows a group of similar books: it inflates SimilarBookGroupBinding, sets a localized title and
 * passes the book list and click listener into groupView. Exposure first reports the holder
 * through the base adapter. It then reports each of the six fixed book slots that is visible, so
 * slots with no book are never counted.
 */
package app.bookdetail2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding2.SimilarBookGroupBinding
import app.bookdetail2.SimilarRecDelegate.SimilarRecViewHolder
import appcontext.AppContextHolder
import callback.TriFunction
import app.res.StringIds
import locale.ResourceStringUtils
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo
import com.torbedor.eva.readUI.ui.detail.SimilarRec

/**
 * 相似作品推荐
 */
class SimilarRecDelegate(
    private val bookClickListener: TriFunction<View, DetailRecBookInfo, String, Unit>,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposeTrackingAdapter<SimilarRec, SimilarRecViewHolder>() {

    class SimilarRecViewHolder(
        val viewBinding: SimilarBookGroupBinding
    ) : ExposeViewHolder(viewBinding.root)

    /**
     * Filters on isVisible, so slots that groupView leaves hidden never reach viewExposedListener.
     */
    private fun exposeVisibleViews(exposedSource: ExposedSource, vararg views: View) {
        views.forEach { view ->
            if (view.isVisible) {
                viewExposedListener(view, exposedSource)
            }
        }
    }

    /**
     * The call uses super.onExposeViewHolder, not onExposeViewHolder, because this class's
     * override routes back here and would recurse without end.
     */
    protected fun exposeSimilarBooks(viewHolder: SimilarRecViewHolder, exposedSource: ExposedSource) {
        super.onExposeViewHolder(viewHolder, exposedSource)
        viewHolder.viewBinding.groupView.apply {
            // These are always the six slots, whatever the number of books. Of four books, at most
            // four visible slots are reported.
            val similarBooks = listOf(
                book01, book02, book03, book04, book05, book06
            )
            exposeVisibleViews(exposedSource, *similarBooks.toTypedArray())
        }
    }


    override fun onExposeViewHolder(holder: SimilarRecViewHolder, exposedSource: ExposedSource) {
        exposeSimilarBooks(holder as SimilarRecViewHolder, exposedSource)
    }

    override fun onBindViewHolder(holder: SimilarRecViewHolder, item: SimilarRec) {
        val itemBooks = item.recBooks
        // A null recBooks skips the bind and hides the row, so a recycled holder shows no stale
        // content.
        if (itemBooks != null) {
            // Tags itemView, not the holder, with the SimilarRec.
            UiTrack.setUiTrackable(holder.itemView, item)
            holder.viewBinding.root.isVisible = true
            holder.viewBinding.titleView.text = ResourceStringUtils.getMultiString(AppContextHolder.getContext(),
                StringIds.similarBooksTitle)
            holder.viewBinding.groupView.apply {
                // The listener is set before bindData, so it is already in place when the books
                // are bound.
                onBookClickListener = bookClickListener
                bindData(itemBooks)
            }
        } else {
            holder.viewBinding.root.isVisible = false
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): SimilarRecViewHolder {
        return SimilarRecViewHolder(SimilarBookGroupBinding.inflate(inflater, parent, false))
    }
}
