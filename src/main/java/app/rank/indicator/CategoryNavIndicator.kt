/*
 * Tab marker of the category and ranking nav pagers: a short rounded line centred under the
 * selected title, in the selected title's colour.
 */
package app.rank.indicator

import android.content.Context
import app.res.ColorIds
import com.torbedor.ui.widget.magicindicator.LinePagerIndicator

class CategoryNavIndicator(context: Context) : LinePagerIndicator(context) {

    init {
        val density = context.resources.displayMetrics.density
        mode = 2
        lineWidth = 16 * density
        lineHeight = 3 * density
        roundRadius = lineHeight / 2
        yOffset = 4 * density
        setColors(context.getColor(ColorIds.tabTitleSelected))
    }
}
