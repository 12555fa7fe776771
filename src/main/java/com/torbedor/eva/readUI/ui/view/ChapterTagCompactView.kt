/*
 * Tag view over the title binding: the inflated TextView's text and its maximum width in pixels
 * are the only things callers change.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout

import app.binding2.TitleBinding

class ChapterTagCompactView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * Inflated with this view as parent during construction, so the binding exists before any
     * setter runs.
     */
    private val binding = TitleBinding.inflate(LayoutInflater.from(context), this)

    fun setTagMaxWith(maxWidth: Int) {
        binding.textView.setMaxWidth(maxWidth)
    }

    fun setText(text: String) {
        binding.textView.text = text
    }
}
