package com.torbedor.eva.readUI.ui.fee.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.chapter.charge.ChapFeeCfgItem
import app.config3.withDebounceClick
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.readnovel.reader.ui.R
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent

/**
 * 批量购买的档位：章节数、价格、折扣，选中的档位高亮
 */
class ChapFeeItemViewBinder(
    private val onClickItem: (View, Model) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit,
) : ExposeTrackingAdapter<ChapFeeItemViewBinder.Model, ChapFeeItemViewBinder.Holder>() {

    data class Model(
        val selected: Boolean,
        val position: Int,
        val theme: ThemeBean,
        val cfgItem: ChapFeeCfgItem,
    ) : UiTrack.Exposable {
        override var isExposed: Boolean = false

        override fun onTrackEvent(trackable: Trackable, event: String, jsonObject: JSONObject?): Boolean {
            jsonObject?.putIfAbsent("gear_position", "$position")
            jsonObject?.putIfAbsent("chapter_count", "${cfgItem.count}")
            jsonObject?.putIfAbsent("gear_price", "${cfgItem.price}")
            return false
        }
    }

    class Holder(itemView: View) : ExposeViewHolder(itemView) {
        val countText: TextView = itemView.findViewById(R.id.chapFeeItemCount)
        val priceText: TextView = itemView.findViewById(R.id.chapFeeItemPrice)
        val discountText: TextView = itemView.findViewById(R.id.chapFeeItemDiscount)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
        Holder(inflater.inflate(R.layout.chap_fee_item, parent, false))

    override fun onBindViewHolder(holder: Holder, item: Model) {
        UiTrack.setUiTrackable(holder, item)
        val context = holder.itemView.context
        holder.countText.text = context.resources.getQuantityString(R.plurals.chap_fee_item_count, item.cfgItem.count, item.cfgItem.count)
        holder.priceText.text = context.getString(R.string.chap_fee_item_price, item.cfgItem.price)
        val off = ((1 - item.cfgItem.discount) * 100).toInt()
        holder.discountText.visibility = if (off > 0) View.VISIBLE else View.GONE
        holder.discountText.text = context.getString(R.string.chap_fee_item_discount, off)
        holder.itemView.isSelected = item.selected
        val textColor = context.getColor(if (item.theme.isNightMode) R.color.colorM0 else R.color.colorM)
        holder.countText.setTextColor(textColor)
        holder.priceText.setTextColor(textColor)
        holder.itemView.withDebounceClick { onClickItem(it, item) }
    }
}
