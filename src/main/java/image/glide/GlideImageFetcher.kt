/*
 * Starts a view load by building a fresh loader for the key, applying the caller's settings block,
 * then targeting the view.
 */
package image.glide

import android.view.View
import com.torbedor.router.api.IProvider
import image.ImageFetcher
import image.ImageRequestBuilder

class GlideImageFetcher : ImageFetcher, IProvider {
    override fun fetch(
        view: View,
        key: Any?,
        builder: ImageRequestBuilder.() -> Unit
    ) {
        val builder = GlideImageLoader().key(key).apply(builder)
        builder.target(view)
    }
}
