/*
 * Follows the same tag pattern as the other chapter tag views but uses the icon-and-text binding.
 * Only the label's text and width are changed here; the icon stays as inflated.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import app.binding2.IconTextBinding

/**
 * 章节标签视图
 */
class ChapterTagAltView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {
    private val binding = IconTextBinding.inflate(LayoutInflater.from(context), this)

    /**
     * 设置标签最大宽度
     */
    fun setTagMaxWith(maxWidth: Int) {
        // Width is in pixels and applies to the label only.
        binding.labelText.setMaxWidth(maxWidth)
    }

    /**
     * 设置标签文本
     */
    fun setText(text: String) {
        binding.labelText.setText(text)
    }
}
