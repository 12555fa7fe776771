/*
 * Handles an incoming link intent. When it is a VIEW action on an https URI with host
 * applink.example, the "target" query parameter goes to RouteDispatcher. Other intents are only
 * logged.
 */
package app.link

import android.content.Intent
import android.net.Uri
import app.route.RouteDispatcher
import log.Logger

class AppLinkHandler {

    private fun isAppLinkUri(uri: Uri): Boolean {
        return uri.scheme == "https" && uri.host == "applink.example"
    }

    fun handleAppLink(intent: Intent) {
        Logger.d("AppLink", "handleAppLink : $intent")
        val action: String? = intent.action
        val uri: Uri? = intent.data

        // An intent without data stops here, before the action is checked.
        if (uri == null) {
            return
        }

        if (action == Intent.ACTION_VIEW && isAppLinkUri(uri)) {
            val target: String? = uri.getQueryParameter("target")

            // A link with no target parameter dispatches nothing.
            target?.let {
                Logger.d("AppLink", "handleAppLink target = $it")
                RouteDispatcher.dispatch(it)
            }
        }
    }

    companion object {
    }
}
