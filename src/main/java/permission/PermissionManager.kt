/*
 * Declares a router-provided service that checks and requests storage and notification
 * permissions, opens their system settings pages, and checks phone-state permission. Request
 * results arrive through the permissions library's OnPermissionCallback. Callers get the service
 * from instOrNull and must handle a null result.
 */
package permission

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.hjq.permissions.OnPermissionCallback
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface PermissionManager : IProvider {
    fun hasStoragePermission(context: Context): Boolean

    fun requestStoragePermission(activity: FragmentActivity, callback: OnPermissionCallback)

    fun toStoragePermissionSetPage(activity: FragmentActivity?)

    fun hasNotifyPermission(context: Context): Boolean

    fun requestNotifyPermission(activity: FragmentActivity, callback: OnPermissionCallback)

    fun toNotifyPermissionSetPage(activity: FragmentActivity?)

    fun hasPhoneStatePermission(context: Context): Boolean

    companion object {
        fun instOrNull(): PermissionManager? =
            insOrNull(PermissionManager::class, "/main/permission/permission_manager")
    }
}
