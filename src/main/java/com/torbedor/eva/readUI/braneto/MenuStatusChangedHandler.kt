/*
 * Function-typed callback that passes each menu status change unchanged to the fragment's
 * onMenuStatusChanged and keeps no state of its own.
 */
package com.torbedor.eva.readUI.braneto

import com.torbedor.eva.readUI.BookBrowserViewModel

/**
 * 菜单状态变更回调处理器：转发给 [BraneToFragment.onMenuStatusChanged]。
 */
internal class MenuStatusChangedHandler(private val fragment: BraneToFragment) : (BookBrowserViewModel.MenuStatus) -> Unit {
    override fun invoke(status: BookBrowserViewModel.MenuStatus) {
        fragment.onMenuStatusChanged(status)
    }
}
