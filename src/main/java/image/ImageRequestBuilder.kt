/*
 * Settings of one image load, applied by the terminal call: request, preload or target.
 */
package image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View

interface ImageRequestBuilder {
    fun with(context: Context)
    fun bitmapConfig(bitmapConfig: Bitmap.Config): ImageRequestBuilder
    fun key(value: Any?): ImageRequestBuilder
    fun thumbnail(thumbnail: Any?): ImageRequestBuilder
    fun placeholder(placeHolder: Drawable): ImageRequestBuilder
    fun placeholder(placeHolderRes: Int): ImageRequestBuilder
    fun error(errorRes: Int): ImageRequestBuilder
    fun error(error: Drawable): ImageRequestBuilder
    fun size(width: Int): ImageRequestBuilder
    fun size(overrideWidth: Int, overrideHeight: Int): ImageRequestBuilder
    fun circleCrop(circleCrop: Boolean)
    fun gray(gray: Boolean)
    fun blur(radius: Float)
    fun maskColor(color: Int, mode: PorterDuff.Mode)
    fun maskDrawable(maskDrawable: Drawable?, mode: PorterDuff.Mode)
    fun radius(topLeft: Int, topRight: Int, bottomRight: Int, bottomLeft: Int)
    fun border(width: Float, color: Int)
    suspend fun request(): Bitmap?
    fun preload()
    fun target(target: LoadListener)
    fun target(target: View)
}
