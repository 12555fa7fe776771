package app.wallet.adapter

import image.ImageRequestBuilder
import app.res.DrawableIds

/**
 * Image request setup giving book covers the shared placeholder while loading.
 */
internal val CoverPlaceholderCallback: ImageRequestBuilder.() -> Unit = { placeholder(DrawableIds.imagePlaceholder) }
