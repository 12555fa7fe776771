/*
 * Renders consumption history rows whose layout depends on one record type fixed at construction.
 * Point records show an icon and the gift type name, and other records show a book cover and
 * title. Each row also gets a formatted date, a label and a negative amount chosen by the type. A
 * debounced tap reports a click event and then opens the book reader when the record has a book
 * id.
 */
package app.wallet.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.RecordItemBinding2
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.readnovel.wallet.impl.model.RecordBean
import consumption.ConsumptionHistoryItem
import image.loadImage
import app.reader.browser.ReaderProvider
import app.res.StringIds
import app.config3.withDebounceClick
import app.payment.DateUtils

internal class RecordAdapter(
    type: RecordBean,
    val clickEventTrack: (View, String?, String?, String) -> Unit,
    override val viewExposedListener: (View, ExposedSource) -> Unit
) : ExposeTrackingAdapter<ConsumptionHistoryItem, RecordAdapter.RecordHolder>() {

    /**
     * Record type that drives every per-row branch below; it is set once from the constructor
     * argument.
     */
    private var recordType: RecordBean = type

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecordHolder, item: ConsumptionHistoryItem) {
        with(UiTrack) { holder.setUiTrackable(item) }

        // USED_POINTS rows show only the icon and hide the cover, and every other type does the
        // reverse. Both visibilities are set on each bind because holders are reused across rows.
        when (this@RecordAdapter.recordType) {
            RecordBean.USED_POINTS -> {
                holder.viewBinder.ivIcon.loadImage(item.icon, IconPlaceholderCallback)
                holder.viewBinder.cover.visibility = View.GONE
                holder.viewBinder.ivIcon.visibility = View.VISIBLE
            }
            else -> {
                holder.viewBinder.cover.loadImage(item.bookImg, CoverPlaceholderCallback)
                holder.viewBinder.cover.visibility = View.VISIBLE
                holder.viewBinder.ivIcon.visibility = View.GONE
            }
        }

        // Point records title the row with the gift type name; all other types use the item title.
        holder.viewBinder.title.setText(
            when (this@RecordAdapter.recordType) {
                RecordBean.USED_POINTS -> item.giftTypeName
                else -> item.title
            }
        )

        holder.viewBinder.date.text = DateUtils.getYearMonthDay(item.createTime)
        // Wraps the year-month-day date of createTime in the recordTimeFormat resource string.
        holder.viewBinder.date.text = holder.itemView.context.getString(
            StringIds.recordTimeFormat,
            DateUtils.getYearMonthDay(item.createTime)
        )

        holder.viewBinder.label.setLabelProvider(item)

        // Amounts get a leading minus: a USED_COINS item with coinAmount 30 shows "-30", while any
        // type not listed here shows an empty string.
        holder.viewBinder.amount.setText(
            when (this@RecordAdapter.recordType) {
                RecordBean.USED_COINS -> "-${item.coinAmount}"
                RecordBean.USED_BONUS -> "-${item.voucherAmount}"
                RecordBean.USED_POINTS -> "-${item.amount}"
                else -> ""
            }
        )

        holder.viewBinder.root.withDebounceClick {
            clickEventTrack.invoke(
                it, item.bookId.toString(), item.bookName,
                when (this@RecordAdapter.recordType) {
                    RecordBean.USED_COINS -> "coins_used"
                    RecordBean.USED_BONUS -> "bonus_used"
                    else -> ""
                }
            )

            // Navigation happens only when bookId is non-null and a reader provider instance
            // exists; isBraneTo is passed on with position "wallet".
            item.bookId?.let { bookId ->
                ReaderProvider.insOrNull()?.gotoBookBrowser(
                    bookId = bookId, position = "wallet", isBraneTo = item.isBraneTo
                )
            }
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ) = RecordHolder(RecordItemBinding2.inflate(inflater, parent, false))

    class RecordHolder(val viewBinder: RecordItemBinding2) : ExposeViewHolder(viewBinder.root)

}
