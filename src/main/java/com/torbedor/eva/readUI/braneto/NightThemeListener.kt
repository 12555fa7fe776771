/*
 * Updates the short book fragment's text and second view to match night or day mode each time a
 * theme change is delivered. The mode comes from the view model, not from the received bean.
 */
package com.torbedor.eva.readUI.braneto

import android.graphics.Color
import com.torbedor.component.reader.browser.control.bean.ThemeBean
import com.torbedor.eva.readUI.BookBrowserViewModel
import com.torbedor.readnovel.reader.ui.ReaderDrawableIds
import app.res.ColorIds
import app.res.DrawableIds

class NightThemeListener(
    private val model: BookBrowserViewModel,
    private val fragment: BraneToFragment,
) : (ThemeBean) -> Unit {
    override fun invoke(bean: ThemeBean) {
        // If the binding is null, neither branch changes anything.
        val binding = fragment.binding
        if (model.isNightMode) {
            binding?.apply {
                text.apply {
                    setTextColor(Color.WHITE)
                    setBackgroundResource(ReaderDrawableIds.textBgNight)
                }
                secondView.apply {
                    setBackgroundResource(ReaderDrawableIds.secondViewBgNight)
                }
            }
        } else {
            binding?.apply {
                text.apply {
                    // Day text color is resolved through the root view's context, while night mode
                    // uses a fixed white.
                    setTextColor(root.context.getColor(ColorIds.textDay))
                    setBackgroundResource(DrawableIds.textBgDay)
                }
                secondView.apply {
                    setBackgroundResource(ReaderDrawableIds.secondViewBgDay)
                }
            }
        }
    }
}
