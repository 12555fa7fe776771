/*
 * Holds a parsed link's Uri alongside its scheme, host and link string.
 */
package app.route2

import android.net.Uri

data class Route(
    val uri: Uri,
    val scheme: String,
    val host: String,
    val link: String
)
