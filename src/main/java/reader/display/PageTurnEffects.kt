/*
 * Defines which page-turn animations the reader offers, which of them is the default, and a
 * localized name for every TurnBookEffectMode.
 */
package reader.display

import android.content.Context
import app.res.StringIds
import com.torbedor.component.reader.core.TurnBookEffectMode

object PageTurnEffects {

    // 默认翻页动画
    /**
     * Vertical scroll, which is also in the offered list.
     */
    val DEF_MODE = TurnBookEffectMode.PAGE_FLIP_VERTICAL_SCROLL

    /**
     * Built once, with simulation, vertical scroll and horizontal swipe in that order. The none
     * and horizontal translation modes are not offered, though they still have names below.
     */
    private val ACTIVE_MODES = createActiveModes()

    private fun createActiveModes(): List<TurnBookEffectMode> {
        return listOf(
            TurnBookEffectMode.PAGE_FLIP_SIMULATION,
            TurnBookEffectMode.PAGE_FLIP_VERTICAL_SCROLL,
            TurnBookEffectMode.PAGE_FLIP_HORIZONTAL_SWIPE,
        )
    }

    fun getActiveTurnBookEffectModes(): List<TurnBookEffectMode> {
        return ACTIVE_MODES
    }

    fun TurnBookEffectMode.dispalyName(context: Context): String {
        // The when has no else branch, so it must cover every mode, and a new mode must be added
        // here for this to compile.
        return when (this) {

            TurnBookEffectMode.PAGE_FLIP_SIMULATION -> context.getString(StringIds.page_flip_simulation)  // 仿真翻页
            TurnBookEffectMode.PAGE_FLIP_HORIZONTAL_SWIPE -> context.getString(StringIds.page_flip_horizontal_swipe) // 水平滑动翻页
            TurnBookEffectMode.PAGE_FLIP_VERTICAL_SCROLL -> context.getString(StringIds.page_flip_vertical_scroll)  // 垂直滑动翻页
            TurnBookEffectMode.PAGE_FLIP_NONE -> context.getString(StringIds.page_flip_none)  // 不开启翻页动画
            TurnBookEffectMode.PAGE_FLIP_HORIZONTAL_TRANSLATION -> context.getString(StringIds.page_flip_horizontal_translation)  // 平移翻页

        }

    }

}
