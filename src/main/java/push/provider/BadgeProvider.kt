/*
 * Router-provided service contract that sets the badge count for a given component.
 */
package push.provider

import android.content.ComponentName
import android.content.Context
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface BadgeProvider : IProvider {

    fun updateBadgeCount(context: Context, cn: ComponentName, badgeCount: Int)

    companion object Holder {

        // Resolves the implementation registered under this route path through the router.
        fun instOrNull() = BadgeProvider::class.insOrNull("/main/push/badge_provider")
    }
}
