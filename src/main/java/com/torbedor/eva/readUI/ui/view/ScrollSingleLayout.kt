/*
 * Shows a row of clickable tag labels inside the layout inflated from LinearBinding. Colour,
 * padding and margin are read from resources once, at construction. Each createTagView call
 * rebuilds the whole row from the given list.
 */
package com.torbedor.eva.readUI.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding2.LinearBinding
import app.config3.withDebounceClick
import app.res.ColorIds
import app.res.DimenIds
import com.torbedor.readnovel.reader.ui.ReaderDrawableIds

class ScrollSingleLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding: LinearBinding = LinearBinding.inflate(LayoutInflater.from(context), this)
    private val textColor = context.resources.getColor(ColorIds.tagText)
    private val paddingH = context.resources.getDimensionPixelSize(DimenIds.tagHorizontal)
    private val paddingV = context.resources.getDimensionPixelSize(DimenIds.tagVertical)
    /**
     * The margin reuses the horizontal padding dimension.
     */
    private val margin = context.resources.getDimensionPixelSize(DimenIds.tagHorizontal)

    fun createTagView(tags: List<String>, click: (String) -> Unit) {
        // Clearing first means repeated calls replace the tags instead of appending to them.
        binding.linearLayout.removeAllViews()
        tags.forEach { tag ->
            if (tag.isNotEmpty()) {
                binding.linearLayout.addView(TextView(context).apply {
                    text = tag
                    gravity = Gravity.CENTER
                    includeFontPadding = true
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    setTextColor(textColor)
                    setBackgroundResource(ReaderDrawableIds.tagBackground)
                    setPadding(paddingH, paddingV, paddingH, paddingV)
                    // Clicks go through withDebounceClick and pass this label's own string to the
                    // callback.
                    withDebounceClick {
                        click(tag)
                    }
                    // Margins are horizontal only, so neighbouring tags end up twice the margin
                    // apart.
                    layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                        setMargins(margin, 0, margin, 0)
                    }
                })
            }
        }
    }
}
