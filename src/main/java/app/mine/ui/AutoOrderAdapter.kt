/*
 * Lists books with an auto-order switch: binding fills the cover, name, label and switch state
 * from each BookItem, and a switch click reports the requested new state to two callbacks, the
 * first to change it and the second to track the click.
 */
package app.mine.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.config3.withDebounceClick
import app.res.DrawableIds
import book.info.BookFlags
import callback.TriFunction
import databinding.ItemAutoOrderBinding
import image.loadImage
import adapter.BaseRecyclerAdapter
import model.BookItem

/**
 * 自动订阅列表适配器
 *
 * @param clickAutoOrderState 自动订阅switch点击回调
 * @param clickEventTrack 自动订阅埋点
 */
class AutoOrderAdapter(
    private val clickAutoOrderState: (Int, Boolean) -> Unit,
    private val clickEventTrack: TriFunction<View, BookItem, Boolean, Unit>
) : BaseRecyclerAdapter<BookItem, AutoOrderAdapter.AutoOrderViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): AutoOrderViewHolder {
        val binder = ItemAutoOrderBinding.inflate(inflater, parent, false)
        return AutoOrderViewHolder(binder)
    }

    override fun onBindViewHolder(
        holder: AutoOrderViewHolder,
        item: BookItem
    ) {
        holder.viewBinder.bookCover.loadImage(item.coverUrl) {
            placeholder(DrawableIds.bookCoverPlaceholder)
        }
        holder.viewBinder.bookName.text = item.name
        // The switch mirrors item.autoOrder and nothing here writes that field back, so the shown
        // state follows the item only when it is bound again with updated data.
        holder.viewBinder.bookAutoSwitch.isChecked = item.autoOrder
        (item as? BookFlags)?.run {holder.viewBinder.bookLabel.setLabelProvider(this)}
        holder.viewBinder.bookAutoSwitch.withDebounceClick {
            // Both calls pass the inverse of the current value, e.g. autoOrder true gives
            // (item.id, false) and then (itemView, item, false).
            clickAutoOrderState(item.id, !item.autoOrder)
            clickEventTrack(holder.itemView, item, !item.autoOrder)
        }
    }

    class AutoOrderViewHolder(val viewBinder: ItemAutoOrderBinding) : RecyclerView.ViewHolder(viewBinder.root)
}
