package com.torbedor.eva.web.ui.base

// A web page host that tells the page bridge when it is shown or hidden
interface PageVisibleHost {
    val userVisible: Boolean

    fun setOnWebPageVisibleChangedListener(listener: (Boolean) -> Unit)
}
