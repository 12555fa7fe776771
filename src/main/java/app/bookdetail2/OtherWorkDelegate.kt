/*
 * Shows one book by the author per row: it inflates OtherBookBinding, binds a DetailRecBookInfo
 * into otherBookView, and sends row clicks to bookClickListener. AuthorRecDelegate registers it on
 * its inner list. Through ExposeTrackingAdapter it shares viewExposedListener with that outer
 * section.
 */
package app.bookdetail2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding2.OtherBookBinding
import app.bookdetail2.OtherWorkDelegate.OtherWorkViewHolder
import app.config3.withDebounceClick
import callback.TriFunction
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.eva.readUI.ui.detail.DetailRecBookInfo

/**
 * 作者的其它作品
 */
class OtherWorkDelegate(
    private val bookClickListener: TriFunction<View, DetailRecBookInfo, String, Unit>,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposeTrackingAdapter<DetailRecBookInfo, OtherWorkViewHolder>() {

    class OtherWorkViewHolder(
        val viewBinding: OtherBookBinding
    ) : ExposeViewHolder(viewBinding.root)

    /**
     * Passes the holder's exposeView rather than the clicked view, with the fixed source tag
     * "detail_page_other_work", so clicks report the same view that exposure tracking uses.
     */
    private fun handleBookClick(holder:OtherWorkViewHolder,delegate: DetailRecBookInfo, itemView: View) {
        bookClickListener.invoke(holder.exposeView, delegate, "detail_page_other_work")  //书籍点击
    }

    /**
     * Casts the holder and item, so a holder or item of any other type throws ClassCastException.
     */

    override fun onBindViewHolder(holder: OtherWorkViewHolder, item: DetailRecBookInfo) {
        // Tags the holder with this book before binding, so a later exposure is reported for the
        // item shown now.
        UiTrack.setUiTrackable(holder, item)
        holder.viewBinding.otherBookView.bindData(item)
        // The lambda captures this bind's holder and item.
        holder.viewBinding.root.withDebounceClick { itemView: View ->
            handleBookClick(holder,item, itemView)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): OtherWorkViewHolder {
        // attachToParent is false because RecyclerView attaches the row itself.
        return OtherWorkViewHolder(OtherBookBinding.inflate(inflater, parent, false))
    }
}
