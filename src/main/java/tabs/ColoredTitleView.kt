/*
 * A tab title laid out from colored_title: its text shows normalColor while deselected and
 * selectedColor, in bold, while selected.
 */
package tabs

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.torbedor.ui.widget.magicindicator.PagerTitleView

class ColoredTitleView(context: Context) : FrameLayout(context), PagerTitleView {

    val viewBinding: ColoredTitleBinding = ColoredTitleBinding.inflate(LayoutInflater.from(context), this, true)

    var normalColor: Int = context.getColor(R.color.wallet_tab_text_normal)
    var selectedColor: Int = context.getColor(R.color.bottom_tab_text_selected)

    override fun onSelected(index: Int, totalCount: Int) {
        viewBinding.tabTitleText.setTextColor(selectedColor)
        viewBinding.tabTitleText.setTypeface(null, Typeface.BOLD)
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        viewBinding.tabTitleText.setTextColor(normalColor)
        viewBinding.tabTitleText.setTypeface(null, Typeface.NORMAL)
    }
}
