/*
 * Bottom-navigation tab showing an icon and a title looked up by tab type from HomeTabManager,
 * with the title localized through LanguageService when available. Its text colour and selected
 * state follow whether its type is the current tab, and a divider view acts as a red-dot marker.
 */
package main.nav.tab

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.account.service.LanguageService
import app.res.ColorIds
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import ui.binding.IconTextBinding

class NavTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding: IconTextBinding = IconTextBinding.inflate(LayoutInflater.from(context), this)
    var type: String = ""

    /**
     * Resolved once when the view is built and reused by every resetState call.
     */
    private var normalTextColor = resources.getColor(ColorIds.colorM)
    private var selectedTextColor = resources.getColor(ColorIds.colorUpperV)

    fun initView(type: String) {
        this.type = type
        val tabData = HomeTabManager.findDataByType(type)
        if (tabData != null) {
            binding.iconImage.setImageResource(tabData.resId)
            // Uses the name for the current language when navNameI18n has one; a missing map or no
            // entry for that key falls back to tabData.name.
            val navName = tabData.navNameI18n?.get(LanguageService.insOrNull()?.getLanguage()) ?: tabData.name
            binding.titleText.text = navName
            resetState()
        }
    }

    fun resetState() {
        if (type == HomeTabManager.currentTab) {
            binding.titleText.setTextColor(selectedTextColor)
            binding.iconImage.setSelected(true)
        } else {
            binding.titleText.setTextColor(normalTextColor)
            binding.iconImage.setSelected(false)
        }
    }

    fun showRedDot(show: Boolean) {
        // INVISIBLE rather than GONE keeps the dot's space in the layout while it is hidden.
        binding.divider.visibility = if (show) VISIBLE else INVISIBLE
    }

    fun updateRewardTabResource() {
        // Only the reward tab reloads; its icon and name are fetched again from HomeTabManager,
        // and nothing changes if no data is found for it.
        if (type  == "reward"){
            val tabData = HomeTabManager.findDataByType(type)
            if (tabData != null) {
                binding.iconImage.setImageResource(tabData.resId)
                val language = LanguageService.insOrNull()?.getLanguage();
                val navName = tabData.navNameI18n?.get(language) ?: tabData.name
                binding.titleText.text = navName
                resetState()
            }
        }
    }
}
