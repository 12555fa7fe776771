package ui.adapter

import android.view.View

/**
 * 页头：View Type 可定制，默认为 [Int.MAX_VALUE] - 1
 */
class HeaderAdapter @JvmOverloads constructor(
    view: View,
    viewType: Int = Int.MAX_VALUE - 1,
) : BaseViewAdapter(view, viewType)
