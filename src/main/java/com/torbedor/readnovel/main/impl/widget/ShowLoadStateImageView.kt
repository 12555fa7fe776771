/*
 * Records the image loader's outcome for this view as a state flow. Success sets the value to 1
 * and an error sets it to 2, while a load start leaves the value unchanged. A reload therefore
 * keeps reporting the previous result until the new one arrives.
 */
package com.torbedor.readnovel.main.impl.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import image.LoadListener
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class ShowLoadStateImageView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int,
) : AppCompatImageView(context, attrs, defStyleAttr), LoadListener {

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null, 0)

    // -1: not loaded yet, 1: loaded, 2: failed
    private val loadState = MutableStateFlow(-1)

    /**
     * As a StateFlow, it skips equal values, so a second success after a success emits nothing
     * new.
     */
    val imageLoadResult = loadState.asStateFlow()

    override fun onLoadError(placeholder: Drawable?) {
        loadState.value = 2
    }

    override fun onLoadStart(placeholder: Drawable?) = Unit

    override fun onLoadSuccess(data: Drawable) {
        loadState.value = 1
    }

    companion object
}
