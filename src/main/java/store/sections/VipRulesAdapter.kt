/*
 * Builds the rules section at bind time by adding text views to rulesContainer, chosen by
 * item.pageType. Titles are created in code as bold 16sp text, contents are inflated from
 * TextOnlyBinding, and each title is followed by its content.
 */
package store.sections

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.binding.TextOnlyBinding
import app.binding.VipRulesBinding
import app.res.ColorIds
import app.res.StringIds
import com.torbedor.base.ExposeViewHolder
import com.torbedor.base.ExposeTrackingAdapter
import util.dpToPx
import vip.VipRuleUI

class VipRulesAdapter : ExposeTrackingAdapter<VipRuleUI, VipRulesAdapter.VipRulesViewHolder>() {

    class VipRulesViewHolder(val viewBinding: VipRulesBinding) :
        ExposeViewHolder(viewBinding.root)

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): VipRulesViewHolder {
        return VipRulesViewHolder(VipRulesBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: VipRulesViewHolder, item: VipRuleUI) {
        // Clearing first keeps a rebound holder from stacking a second copy of the rules under the
        // first.
        holder.viewBinding.rulesContainer.removeAllViews()
        // pageType 1 shows three coin-pack title and content pairs, and 2 and 3 share one rule
        // pair. Any other value leaves the container empty.
        when (item.pageType) {
            1 -> {
                addRuleTitle(holder, holder.itemView.context.getString(StringIds.coinPackRulesTitle1))
                addRuleContent(holder, holder.itemView.context.getString(StringIds.coinPackRulesContent1))
                addRuleTitle(holder, holder.itemView.context.getString(StringIds.coinPackRulesTitle2))
                addRuleContent(holder, holder.itemView.context.getString(StringIds.coinPackRulesContent2))
                addRuleTitle(holder, holder.itemView.context.getString(StringIds.coinPackRulesTitle3))
                addRuleContent(holder, holder.itemView.context.getString(StringIds.coinPackRulesContent3))
            }
            2, 3 -> {
                addRuleTitle(holder, holder.itemView.context.getString(StringIds.vipRulesTitle))
                addRuleContent(holder, holder.itemView.context.getString(StringIds.vipRulesContent))
            }
        }
    }

    private fun addRuleContent(holder: VipRulesViewHolder, title: String) {
        val context = holder.itemView.context ?: return
        // The view is inflated with no parent, so the container's default layout params apply when
        // the text view is added.
        val content: TextOnlyBinding =
            TextOnlyBinding.inflate(LayoutInflater.from(context), null, false)
        content.textView.text = title
        content.textView.setTextColor(context.getColor(ColorIds.ruleContent))
        holder.viewBinding.rulesContainer.addView(content.textView)
    }

    private fun addRuleTitle(holder: VipRulesViewHolder, title: String) {
        val context = holder.itemView.context ?: return
        val content = TextView(context).apply {
            setTextColor(context.getColor(ColorIds.ruleTitle))
            // A textSize set as a float is in sp. Passing the current typeface to setTypeface
            // keeps its family and only adds bold.
            this.textSize = 16f
            this.text = title
            this.setTypeface(this.typeface, Typeface.BOLD)
        }
        holder.viewBinding.rulesContainer.addView(content)
        // The params exist only after addView, which is why they are read afterwards. If the
        // container is not a LinearLayout, the cast gives null, and the title keeps its default
        // params with no bottom margin.
        val lp: LinearLayout.LayoutParams? =
            content.layoutParams as? LinearLayout.LayoutParams
        lp?.apply {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            this.setMargins(0, 0, 0, 8.dpToPx())
        }
    }
}
