/*
 * Wraps an inflated tag layout and forwards text and maximum width to its tagText view.
 */
package app.store.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.view.binding.TagViewBinding

class TagTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val viewBinding = TagViewBinding.inflate(LayoutInflater.from(context), this)

    fun setText(text: String) {
        viewBinding.tagText.text = text
    }

    /**
     * Sets TextView.maxWidth, so the value is in pixels and longer text is limited to that width.
     */
    fun setTagMaxWith(tagMaxWith: Int) {
        viewBinding.tagText.maxWidth = tagMaxWith
    }

}
