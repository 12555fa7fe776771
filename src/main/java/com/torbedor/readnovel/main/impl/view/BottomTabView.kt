/*
 * Builds the bottom navigation bar from HomeTabManager's tab list, with one equally weighted
 * NavTabView per type, and handles tab clicks through itself. initView must run first, because
 * tabViews starts empty. A click compares the tab with HomeTabManager.currentTab. A repeat goes to
 * viewModel.repeatClickTab, while a new tab updates currentTab, refreshes every tab and calls
 * viewModel.changeTab.
 */
package com.torbedor.readnovel.main.impl.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import ui.binding.LinearRootBinding
import com.torbedor.readnovel.main.impl.manager.HomeTabManager
import app.config3.AppBuildInfo
import app.config3.withDebounceClick
import app.splash.MainDialogViewModel
import app.res.ColorIds
import main.nav.tab.NavTabView

/**
 * 底部导航视图
 */
class BottomTabView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : LinearLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {

    private var binding: LinearRootBinding = LinearRootBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Assigned from outside; while it is null, tab clicks still update HomeTabManager and the tabs
     * but notify nothing.
     */
    var viewModel: MainDialogViewModel? = null

    // 存放所有的底部导航Tab
    private val tabViews: MutableList<NavTabView> = mutableListOf()

    // 重置所有Tab的状态
    private fun resetTabStates() {
        tabViews.forEach { tab ->
            tab.resetState()
        }
    }

    // 设置背景
    private fun applyBackground() {
        setBackgroundResource(ColorIds.bottomTabBackground)
    }

    // 获取书架Tab右边缘坐标的一半，没有书架Tab时返回0
    fun getShelfX(): Float {
        // For a shelf tab whose right edge is 360, this returns 180.
        return tabViews.firstOrNull { it.type == "bookshelf" }?.run { right / 2f } ?: 0f
    }

    fun getTabShelfLeft(): Float {
        return tabViews.firstOrNull { it.type == "bookshelf" }?.run { left.toFloat() } ?: 0f
    }

    fun initView() {
        // Clearing both the list and the container lets initView run again without duplicating
        // tabs.
        tabViews.clear()
        binding.container.removeAllViews()

        // One shared params object with zero width, full height and weight 1, so the tabs split
        // the width evenly; for example, 4 tabs in 1080px get 270px each.
        val lp = LinearLayout.LayoutParams(0, -1)
        lp.weight = 1f

        for (tabInfo in HomeTabManager.getTypeList()) {
            val tabView = NavTabView(context).apply {
                layoutParams = lp
                withDebounceClick(listener = this@BottomTabView)
            }
            tabViews.add(tabView)
            binding.container.addView(tabView)
            tabView.initView(tabInfo.type)
        }

        // The 1px divider is added to this view itself, not to the container, and only for flavors
        // other than tastenovel.
        if (AppBuildInfo.flavor != "tastenovel") {
            val divider = View(context).apply {
                setBackgroundColor(context.getColor(ColorIds.dividerColor))
            }
            addView(divider, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1))
        }

        applyBackground()
        resetTabStates()
    }

    override fun onClick(v: View) {
        if (v is NavTabView) {
            onTabClicked(v.type)
        }
    }

    fun onTabClicked(homeTabType: String) {
        // A repeat click leaves the tab state untouched and only notifies the view model.
        if (homeTabType == HomeTabManager.currentTab) {
            viewModel?.repeatClickTab(homeTabType)
            return
        }
        HomeTabManager.currentTab = homeTabType
        applyBackground()
        resetTabStates()
        viewModel?.changeTab(homeTabType)
    }

    fun showRedDot(type: String, show: Boolean) {
        // A type with no matching tab is ignored.
        val tabView = tabViews.firstOrNull { it.type == type }
        tabView?.showRedDot(show)
    }

    fun updateRewardTabResource() {
        // The manager's icon is updated before the tabs refresh.
        HomeTabManager.updateRewardIconResId()
        tabViews.forEach { it.updateRewardTabResource() }
    }
}
