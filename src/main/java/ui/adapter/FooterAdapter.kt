package ui.adapter

import android.view.View

/**
 * 页脚：View Type 可定制，默认为 [Int.MAX_VALUE] - 2
 */
class FooterAdapter @JvmOverloads constructor(
    view: View,
    viewType: Int = Int.MAX_VALUE - 2,
) : BaseViewAdapter(view, viewType)
