/*
 * Loads an image into a view; the implementation is the router's "/main/image/fetcher" provider.
 */
package image

import android.view.View
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface ImageFetcher : IProvider {
    fun fetch(view: View, key: Any?, builder: ImageRequestBuilder.() -> Unit)

    companion object {
        fun insOrNull(): ImageFetcher? = ImageFetcher::class.insOrNull("/main/image/fetcher")
    }
}

/** Loads key (URL, file, resource...) into this view with the settings of builder. */
fun View.loadImage(key: Any?, builder: ImageRequestBuilder.() -> Unit = {}) {
    ImageFetcher.insOrNull()?.fetch(this, key, builder)
}
