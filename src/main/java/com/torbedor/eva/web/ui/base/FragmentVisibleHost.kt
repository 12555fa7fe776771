package com.torbedor.eva.web.ui.base

// A web fragment that tells the page bridge when it is shown or hidden
interface FragmentVisibleHost {
    val userVisible: Boolean

    fun setOnWebPageVisibleChangedListener(listener: (Boolean) -> Unit)
}
