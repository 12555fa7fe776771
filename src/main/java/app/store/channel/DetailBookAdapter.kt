/*
 * Renders ChannelBook items as detailed cards with a cover, name, description, score and a keyword
 * tag line, using the same exposure-tracking base adapter as the simple card. Binding also resizes
 * each card. A card whose book has exactly one entry in channelBooks stretches to the parent's
 * width, and any other card is fixed at 315 dp. Clicks and exposures go to the two callbacks the
 * caller supplies.
 */
package app.store.channel

import com.torbedor.base.ExposedSource
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.bookstore.channel.toTagStr
import app.config3.withDebounceClick
import image.loadImage
import app.res.DrawableIds
import util.dpToPx
import app.view.binding.DetailBookItemBinding
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.book.store.impl.model.ChannelBook

/**
 * 书籍卡片(封面、书名、简介、评分与标签)
 */
class DetailBookAdapter(
    private val onBookClickListener: (View, ChannelBook) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposeTrackingAdapter<ChannelBook, DetailBookAdapter.DetailViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup):
            DetailViewHolder {
        val binding = DetailBookItemBinding.inflate(inflater, parent, false)
        return DetailViewHolder(binding)
    }


    override fun onBindViewHolder(holder: DetailViewHolder, item: ChannelBook) {
        UiTrack.setUiTrackable(holder, item)
        holder.viewBinding.cover.loadImage(item.cover) { placeholder(DrawableIds.coverPlaceholder) }
        holder.viewBinding.name.text = item.name
        holder.viewBinding.desc.text = item.desc
        holder.viewBinding.score.text = "${item.score}"
        // Null or empty keywords hide the tag row entirely. The else branch must set it VISIBLE
        // again, because a previous item may have hidden the row in a recycled holder.
        if (item.keywords.isNullOrEmpty()) {
            holder.viewBinding.keywords.visibility = View.GONE
        } else {
            holder.viewBinding.keywords.visibility = View.VISIBLE
            holder.viewBinding.keywords.text = item.keywords.toTagStr(0, 3)
        }
        val params = holder.viewBinding.root.layoutParams
        params?.let { layoutParam ->
            // 只有一本书时占满宽度
            val size: Int = if (item.channelBooks?.size == 1) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                dpToPx(315)
            }
            // The layout params are reassigned only when the width actually changes, since setting
            // them requests a new layout. For example, a recycled 315 dp card bound to another
            // multi-book item is left untouched.
            if (size != layoutParam.width) {
                layoutParam.width = size
                holder.viewBinding.root.layoutParams = layoutParam
            }
        }
        holder.viewBinding.root.withDebounceClick {
            onBookClickListener.invoke(holder.exposeView, item)
        }
    }

    class DetailViewHolder(val viewBinding: DetailBookItemBinding) : ExposeViewHolder(viewBinding.root)

}
