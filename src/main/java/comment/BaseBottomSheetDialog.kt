package comment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 底部弹窗基类：可指定主题、高度，全屏时展开且不可下拉到半屏
 */
abstract class BaseBottomSheetDialog : BottomSheetDialogFragment() {

    open fun getThemeStyle(): Int = 0

    open fun isFullScreen(): Boolean = false

    open fun dialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    open fun isCancelableOnTouchOutside(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val theme = getThemeStyle()
        if (theme != 0) setStyle(STYLE_NORMAL, theme)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(isCancelableOnTouchOutside())
        val sheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return
        sheet.setBackgroundColor(Color.TRANSPARENT)
        sheet.layoutParams = sheet.layoutParams.apply { height = if (isFullScreen()) ViewGroup.LayoutParams.MATCH_PARENT else dialogHeight() }
        if (isFullScreen()) {
            BottomSheetBehavior.from(sheet).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
            }
        }
    }
}
