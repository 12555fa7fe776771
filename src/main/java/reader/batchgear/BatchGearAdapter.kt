/*
 * Shows each purchase option as a themed row with its chapter count, a singular or plural unit
 * word and a discount label, and reports tracking data for that option. For every row,
 * onBindViewHolder registers the bound GearModel with UiTrack on its holder, styles the row for
 * night or day from the model's ThemeBean, and sends debounced row clicks to block with the
 * clicked view and model. The optional exposedListener is handed to the base adapter. The model
 * stores its own exposed flag and adds fields to tracking parameters.
 */
package reader.batchgear

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding2.DividerTextBinding
import app.chapter.charge.ChapFeeCfgItem
import app.res.ColorIds
import app.res.StringIds
import appcontext.AppContextHolder
import com.torbedor.base.ExposeTrackingAdapter
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposedSource
import com.torbedor.base.UiTrack
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.readnovel.reader.ui.ReaderDrawableIds
import kotlin.math.roundToInt
import org.json.JSONObject
import reader.chapter.Trackable
import reader.chapter.putIfAbsent
import resources.ResourceStringUtils
import views.withDebounceClick

class BatchGearAdapter(
    private val block: (View, GearModel) -> Unit,
    private val exposedListener: ((View, ExposedSource) -> Unit)?
) : ExposeTrackingAdapter<GearModel, BatchGearAdapter.GearViewHolder>() {
    override fun getViewExposedListener(): ((View, ExposedSource) -> Unit)? {
        return exposedListener
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): GearViewHolder {
        val dividerTextBinding = DividerTextBinding.inflate(inflater, parent, false)
        return GearViewHolder(dividerTextBinding)
    }

    override fun onBindViewHolder(holder: GearViewHolder, item: GearModel) {
        UiTrack.setUiTrackable(holder, item)
        holder.binding.run {
            val context = root.context
            // Both branches set the same two backgrounds and two text colors, so a recycled holder
            // never keeps styling from the other theme.
            if (item.theme.isNightMode) {
                topDivider.setBackgroundResource(ReaderDrawableIds.nightTopDividerDrawable)
                bottomDivider.setBackgroundResource(ReaderDrawableIds.nightBottomDividerDrawable)
                subtitleView.setTextColor(context.getColor(ColorIds.nightSubtitleColor))
                titleView.setTextColor(context.getColor(ColorIds.nightTitleColor))
            } else {
                topDivider.setBackgroundResource(ReaderDrawableIds.dayTopDividerDrawable)
                bottomDivider.setBackgroundResource(ReaderDrawableIds.dayBottomDividerDrawable)
                subtitleView.setTextColor(context.getColor(ColorIds.daySubtitleColor))
                titleView.setTextColor(context.getColor(ColorIds.dayTitleColor))
            }
            subtitleView.text = context.getString(StringIds.gearCountFormat, item.cfgItem.count)
            // Only a count of exactly 1 gets the singular unit, so 0 and 2 both use the plural.
            titleView.text = context.getString(
                if (item.cfgItem.count == 1) StringIds.gearUnitSingular else StringIds.gearUnitPlural
            )
            // The selected state is shown only through the bottom divider's isSelected flag.
            bottomDivider.isSelected = item.selected
            // Discount label shows the percentage taken off the price
            valueView.text =
                context.getString(
                    StringIds.gearDiscountFormat,
                    (100F - item.cfgItem.discount * 100F).roundToInt()
                )
            // The label shows only for discounts from 0 up to but not including 1. For example,
            // 0.85 gives 100 − 85 = 15 and is shown. A discount of 1 would give 0 and is hidden,
            // and so is any negative value.
            valueView.visibility =
                if (item.cfgItem.discount >= 0F && item.cfgItem.discount < 1F) View.VISIBLE else View.GONE
            // The click handler is set again on every bind, so a recycled row reports the item
            // bound now and not an earlier one.
            root.withDebounceClick {
                block.invoke(it, item)
            }
        }
    }

    class GearViewHolder(val binding: DividerTextBinding) : ExposeViewHolder(binding.root)

    data class GearModel(
        val selected: Boolean,
        val index: Int,
        val theme: ThemeBean,
        val cfgItem: ChapFeeCfgItem
    ) : UiTrack.Exposable {
        /**
         * Because this is declared in the class body, the flag is not part of the data class's
         * equals, hashCode or copy.
         */
        private var _isExposed: Boolean = false

        override fun isExposed(): Boolean = _isExposed

        override fun setExposed(exposed: Boolean) {
            _isExposed = exposed
        }

        /**
         * Each key is added only if it is absent, so values the caller already set are kept. Null
         * params add nothing, and the method always returns false. gear_tip uses the same discount
         * formula as the row label, even when that label is hidden.
         */
        override fun onTrackEvent(trackable: Trackable, event: String, params: JSONObject?): Boolean {
            params?.run {
                putIfAbsent("position", "read_consume_gear")
                putIfAbsent(
                    "gear_tip",
                    ResourceStringUtils.getMultiString(
                        AppContextHolder.getContext(),
                        StringIds.gearDiscountFormat,
                        (100F - cfgItem.discount * 100F).roundToInt()
                    )
                )
                putIfAbsent("batch_gear_price", cfgItem.price.toString())
                putIfAbsent("batch_gear_amount", cfgItem.count.toString())
                putIfAbsent("is_selected", selected)
                // The gear number counts from 1, so index 0 is reported as "1".
                putIfAbsent("gear_number", (index + 1).toString())
                putIfAbsent("gear_id", cfgItem.id.toString())
            }
            return false
        }

        // Keeps the "Model(...)" text form
        override fun toString(): String =
            "Model(selected=$selected, index=$index, theme=$theme, cfgItem=$cfgItem)"
    }
}
