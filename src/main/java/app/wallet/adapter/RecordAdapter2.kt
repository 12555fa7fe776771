/*
 * Renders recharge history rows whose expiry line, expired tag and amount sign depend on one
 * RecordBean chosen for the whole list. Exposure tracking comes from ExposeTrackingAdapter through
 * the listener passed in. Each bind first registers the holder for UI tracking, then loads the
 * icon and fills the texts. It then resets the expiry views and turns them back on per record
 * type.
 */
package app.wallet.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.RecordItemBinding
import app.payment.DateUtils
import app.resources.DrawableIds
import app.res.StringIds
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import consumption.RechargeHistoryItem
import image.loadImage

/**
 * recordType applies to every row alike; bind compares it against four RecordBean values.
 */
class RecordAdapter2(
    private var recordType: RecordBean,
    val clickEventTrack: (view: View, relBtn: String) -> Unit,
    private val exposedListener: (View, ExposedSource) -> Unit
) : ExposeTrackingAdapter<RechargeHistoryItem, RecordAdapter2.RecordViewHolder>() {

    /**
     * Hands the constructor's listener to the base tracking adapter.
     */
    override val viewExposedListener get() = exposedListener

    class RecordViewHolder(
        val viewBinder: RecordItemBinding,
    ) : ExposeViewHolder(viewBinder.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): RecordViewHolder {
        return RecordViewHolder(RecordItemBinding.inflate(inflater, parent, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecordViewHolder, item: RechargeHistoryItem) {
        // Links the holder to this item for UI tracking before its views are filled.
        UiTrack.lookup.setUiTrackable(holder, item)

        holder.viewBinder.ivIcon.loadImage(item.icon) {
            placeholder(DrawableIds.iconPlaceholder)
        }

        holder.viewBinder.tvGiftTypeName.text = item.gift_type_name
        // createTime goes through DateUtils.getYearMonthDay and fills the createTimeFormat
        // placeholder.
        holder.viewBinder.tvCreateTime.text = holder.itemView.context.getString(StringIds.createTimeFormat, DateUtils.getYearMonthDay(item.createTime))
        // Both expiry views are hidden on every bind because holders are recycled; without this, a
        // tag shown for an expired row would stay on a reused acquired row.
        holder.viewBinder.tvExpireTime.visibility = View.GONE
        holder.viewBinder.expiredTag.visibility = View.GONE

        //有效金币 处理expire_time逻辑
        if (recordType == RecordBean.ACQUIRED_BONUS ||
            recordType == RecordBean.ACQUIRED_POINTS
        ) {
            // A null expire_time is passed as 0 to the date formatter.
            holder.viewBinder.tvExpireTime.text =
                holder.itemView.context.getString(StringIds.expireTimeFormat,
                    DateUtils.getYearMonthDay(item.expire_time ?: 0))
            holder.viewBinder.tvExpireTime.visibility = View.VISIBLE
        }
        //已过期 处理expire_time逻辑
        if (recordType == RecordBean.EXPIRED_BONUS ||
            recordType == RecordBean.EXPIRED_POINTS
        ) {
            // expiredTimeFormat takes two arguments: the expired label, then the date.
            holder.viewBinder.tvExpireTime.text =
                holder.itemView.context.getString(StringIds.expiredTimeFormat,
                    holder.itemView.context.getString(StringIds.expiredLabel),
                    DateUtils.getYearMonthDay(item.expire_time ?: 0))
            holder.viewBinder.tvExpireTime.visibility = View.VISIBLE
            holder.viewBinder.expiredTag.visibility = View.VISIBLE
            holder.viewBinder.tvTradeAmount.text = "-" + item.tradeAmount
        } else {
            holder.viewBinder.tvTradeAmount.text = "+" + item.tradeAmount
        }

    }
}
