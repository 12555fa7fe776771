/*
 * Connects a MagicIndicator to a ViewPager2 so the tab strip follows the pages.
 */
package com.torbedor.ui.widget.magicindicator

import androidx.viewpager2.widget.ViewPager2

object ViewPagerHelper {
    @JvmStatic
    fun bind(indicator: MagicIndicator, pager: ViewPager2) {
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)

            override fun onPageSelected(position: Int) = indicator.onPageSelected(position)

            override fun onPageScrollStateChanged(state: Int) = indicator.onPageScrollStateChanged(state)
        })
    }
}
