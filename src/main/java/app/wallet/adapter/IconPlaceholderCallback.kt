package app.wallet.adapter

import image.ImageRequestBuilder
import app.res.DrawableIds

/**
 * Image request setup showing the shared placeholder while a record icon loads.
 */
internal val IconPlaceholderCallback: ImageRequestBuilder.() -> Unit = { placeholder(DrawableIds.imagePlaceholder) }
