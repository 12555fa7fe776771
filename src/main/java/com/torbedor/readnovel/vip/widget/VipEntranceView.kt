/*
 * Entry banner that inflates its layout and shows a fixed localized label followed by a
 * caller-supplied string.
 */
package com.torbedor.readnovel.vip.widget

import binding.VipEntranceBinding
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.res.StringIds

class VipEntranceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding = VipEntranceBinding.inflate(LayoutInflater.from(context), this)

    fun bindData(text: String) {
        // Writes the label, a space, then the given text, so an empty text leaves a trailing
        // space.
        binding.entranceText.text = "${context.getString(StringIds.vipEntranceLabel)} $text"
    }
}
