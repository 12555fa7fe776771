/*
 * Callable that forwards every menu status it receives straight to the fragment's
 * onMenuStatusChanged; it holds only the fragment reference.
 */
package com.torbedor.eva.readUI.braneto

import com.torbedor.eva.readUI.BookBrowserViewModel

/**
 * 菜单状态变更回调：转发给 [BraneToFragment.onMenuStatusChanged]。
 */
internal class MenuStatusChangedListener(private val fragment: BraneToFragment) : (BookBrowserViewModel.MenuStatus) -> Unit {
    override fun invoke(menuStatus: BookBrowserViewModel.MenuStatus) {
        fragment.onMenuStatusChanged(menuStatus)
    }
}
