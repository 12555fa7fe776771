/*
 * Debug settings of non-published builds (server choice, customer id, put-user limit) and the
 * page that edits them; provided at "/main/debug/settings".
 */
package debugapi

import android.content.Context
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface DebugNavigator : IProvider {
    fun getDGValue(): Int

    fun setDGValue(value: Int)

    fun getCustomId(): String?

    fun isLimitDebugPutUser(): Boolean

    fun startDebugSettingActivity(context: Context)

    companion object {
        fun instOrNull(): DebugNavigator? = DebugNavigator::class.insOrNull("/main/debug/settings")
    }
}
