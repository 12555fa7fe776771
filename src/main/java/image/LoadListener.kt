/*
 * Told by an image view target when its load starts, succeeds or fails.
 */
package image

import android.graphics.drawable.Drawable

interface LoadListener {
    fun onLoadStart(placeholder: Drawable?)
    fun onLoadSuccess(data: Drawable)
    fun onLoadError(placeholder: Drawable?)
}
