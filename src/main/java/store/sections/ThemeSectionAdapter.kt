/*
 * Styles a four-item rights section in a dark or a light scheme and sizes the four items to share
 * one row. Each bind first runs applyTheme, which picks one branch from item.isDark and sets
 * backgrounds, decoration images, icons and text colours. It then sets an equal width on
 * rightItem1 to rightItem4. Only isDark is read from the item.
 */
package store.sections

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.ThemeSectionBinding
import drawables.CoinPackDrawables
import app.res.ColorIds
import app.resources.ThemeDrawables
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposeTrackingAdapter
import util.dpToPx
import common.ScreenUtils
import vip.VipRightUI

class ThemeSectionAdapter : ExposeTrackingAdapter<VipRightUI, ThemeSectionAdapter.ThemeViewHolder>() {

    class ThemeViewHolder(val viewBinding: ThemeSectionBinding) :
        ExposeViewHolder(viewBinding.root)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ThemeViewHolder {
        return ThemeViewHolder(ThemeSectionBinding.inflate(inflater, parent, false))
    }

    /**
     * The theme is applied on every bind, before the widths. A holder reused for an item with the
     * other isDark value is therefore fully repainted.
     */
    override fun onBindViewHolder(holder: ThemeViewHolder, item: VipRightUI) {
        applyTheme(item, holder)
        // Two 16dp amounts and three 11dp amounts are subtracted from the screen width, and the
        // rest is split by four. At 1080 px and density 3 that is (1080 − 96 − 99) / 4 = 221.25,
        // truncated to 221 px.
        val w =
            ((ScreenUtils.getScreenWidth(holder.itemView.context) - 16.dpToPx() - 16.dpToPx() - 11.dpToPx() - 11.dpToPx() - 11.dpToPx()) / 4f).toInt()
        (holder.viewBinding.rightItem1.layoutParams as ConstraintLayout.LayoutParams).width = w
        (holder.viewBinding.rightItem2.layoutParams as ConstraintLayout.LayoutParams).width = w
        (holder.viewBinding.rightItem3.layoutParams as ConstraintLayout.LayoutParams).width = w
        (holder.viewBinding.rightItem4.layoutParams as ConstraintLayout.LayoutParams).width = w

    }

    private fun applyTheme(item: VipRightUI, holder: ThemeViewHolder) {
        // Both branches set the same views, so each bind overwrites every themed property. A view
        // added to one branch must also be added to the other, or it keeps the previous item's
        // look.
        if (item.isDark) {
            // Backgrounds take a colour resource id through setBackgroundResource. In the dark
            // scheme, both backgrounds and the four right texts share darkMain, and both
            // decorations use the same drawable.
            holder.viewBinding.firstBackground.setBackgroundResource(ColorIds.darkMain)
            holder.viewBinding.firstDecoration.setImageResource(ThemeDrawables.darkDecoration)
            holder.viewBinding.titleText.setTextColor(holder.itemView.context.getColor(ColorIds.darkTitle))
            holder.viewBinding.secondDecoration.setImageResource(ThemeDrawables.darkDecoration)
            holder.viewBinding.secondBackground.setBackgroundResource(ColorIds.darkMain)
            holder.viewBinding.rightIcon1.setImageResource(CoinPackDrawables.darkRightIcon1)
            holder.viewBinding.rightIcon2.setImageResource(CoinPackDrawables.darkRightIcon2)
            holder.viewBinding.rightIcon3.setImageResource(CoinPackDrawables.darkRightIcon3)
            holder.viewBinding.rightIcon4.setImageResource(CoinPackDrawables.darkRightIcon4)

            holder.viewBinding.rightText1.setTextColor(holder.itemView.context.getColor(ColorIds.darkMain))
            holder.viewBinding.rightText2.setTextColor(holder.itemView.context.getColor(ColorIds.darkMain))
            holder.viewBinding.rightText3.setTextColor(holder.itemView.context.getColor(ColorIds.darkMain))
            holder.viewBinding.rightText4.setTextColor(holder.itemView.context.getColor(ColorIds.darkMain))
        } else {
            holder.viewBinding.firstBackground.setBackgroundResource(ColorIds.lightMain)
            holder.viewBinding.firstDecoration.setImageResource(ThemeDrawables.lightDecoration)
            holder.viewBinding.titleText.setTextColor(holder.itemView.context.getColor(ColorIds.lightTitle))
            holder.viewBinding.secondDecoration.setImageResource(ThemeDrawables.lightDecoration)
            holder.viewBinding.secondBackground.setBackgroundResource(ColorIds.lightMain)
            holder.viewBinding.rightIcon1.setImageResource(CoinPackDrawables.lightRightIcon1)
            holder.viewBinding.rightIcon2.setImageResource(CoinPackDrawables.lightRightIcon2)
            holder.viewBinding.rightIcon3.setImageResource(CoinPackDrawables.lightRightIcon3)
            holder.viewBinding.rightIcon4.setImageResource(CoinPackDrawables.lightRightIcon4)
            holder.viewBinding.rightText1.setTextColor(holder.itemView.context.getColor(ColorIds.lightMain))
            holder.viewBinding.rightText2.setTextColor(holder.itemView.context.getColor(ColorIds.lightMain))
            holder.viewBinding.rightText3.setTextColor(holder.itemView.context.getColor(ColorIds.lightMain))
            holder.viewBinding.rightText4.setTextColor(holder.itemView.context.getColor(ColorIds.lightMain))
        }
    }

}
