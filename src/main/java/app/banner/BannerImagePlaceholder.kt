/*
 * BannerAdapter2 passes this object to loadImage, where invoke sets DrawableIds.imagePlaceholder
 * on the builder.
 */
package app.banner

import app.res.DrawableIds
import image.ImageRequestBuilder

// Image request setup that shows the default placeholder while loading.
object BannerImagePlaceholder: (ImageRequestBuilder) -> Unit {
    override fun invoke(builder: ImageRequestBuilder) {
        builder.placeholder(DrawableIds.imagePlaceholder)
    }
}
