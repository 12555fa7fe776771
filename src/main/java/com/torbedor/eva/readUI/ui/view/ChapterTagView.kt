/*
 * Wraps an inflated text binding in a ConstraintLayout so callers can set a tag's label and cap
 * its width without touching the inflated views.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import app.binding2.TextBinding

class ChapterTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding: TextBinding

    init {
        binding = TextBinding.inflate(LayoutInflater.from(context), this)
    }

    /**
     * maxWidth is in pixels and goes straight to the TextView.
     */
    fun setTagMaxWith(maxWidth: Int) {
        binding.textView.setMaxWidth(maxWidth)
    }

    fun setText(text: String) {
        binding.textView.text = text
    }
}
