/*
 * The tab strip a MagicIndicator hosts: it follows the pager's scroll, selection and state.
 */
package com.torbedor.ui.widget.magicindicator

interface PagerNavigator {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    fun onPageSelected(position: Int)
    fun onPageScrollStateChanged(state: Int)
    fun onAttachToMagicIndicator()
    fun onDetachFromMagicIndicator()
    fun notifyDataSetChanged()
}

/** One tab's title; told when its page gets or loses the selection. */
interface PagerTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
    /** Swipe progress towards (enter) or away from (leave) this tab; nothing by default. */
    fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {}
    fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {}
}

/** Draws the marker under the selected tab; positions are the title views' bounds in the strip. */
interface PagerIndicatorProvider {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    fun onPageSelected(position: Int)
    fun onPositionDataProvide(positions: List<android.graphics.Rect>)
}

/** Supplies a TabNavigator with its tab count, title views and indicator. */
abstract class IndicatorAdapter {
    abstract fun getCount(): Int
    abstract fun getTitleView(context: android.content.Context, index: Int): PagerTitleView
    abstract fun getIndicator(context: android.content.Context): PagerIndicatorProvider?
}
