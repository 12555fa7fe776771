/*
 * Wraps XXPermissions to check, request and open the settings page for storage, phone-state and
 * notification permissions. For storage and notifications, each operation picks its permission
 * name by API level in the same way, so a check, a request and the settings page always refer to
 * the same permission on a given device. Notification requests go through
 * ApiLevelPermissionInterceptor, so below Android 13 they end in an immediate denial.
 */
package permission.request

import android.Manifest
import android.content.Context
import android.os.Build

import androidx.fragment.app.FragmentActivity

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

import permission.PermissionManager

class PermissionManagerImpl : PermissionManager {
    /**
     * On API 33+ only READ_MEDIA_IMAGES is checked, and below that only READ_EXTERNAL_STORAGE is
     * checked.
     */
    override fun hasStoragePermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            XXPermissions.isGranted(
                context, Manifest.permission.READ_MEDIA_IMAGES
            )
        } else {
            XXPermissions.isGranted(
                context, Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }
    }

    override fun requestStoragePermission(activity: FragmentActivity, callback: OnPermissionCallback) {
        // Any exception thrown while building or launching the request is swallowed, and the
        // callback is then never invoked.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                XXPermissions.with(activity)
                    // 申请单个权限
                    .permission(Manifest.permission.READ_MEDIA_IMAGES)
                    .request(callback)
            } else {
                XXPermissions.with(activity)
                    // 申请单个权限
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .request(callback)
            }
        } catch (ex: Exception) {
        }
    }

    override fun toStoragePermissionSetPage(activity: FragmentActivity?) {
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE

        // A null activity opens nothing.
        activity?.let {
            XXPermissions.startPermissionActivity(
                it, arrayOf(permission)
            )
        }
    }

    /**
     * This check is the same on every API level.
     */
    override fun hasPhoneStatePermission(context: Context): Boolean {
        return XXPermissions.isGranted(
            context, Manifest.permission.READ_PHONE_STATE
        )
    }

    /**
     * Below API 33 the name checked is the plain string, which has to match the one used by
     * requestNotifyPermission and toNotifyPermissionSetPage.
     */
    override fun hasNotifyPermission(context: Context): Boolean {
        return XXPermissions.isGranted(
            context, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Manifest.permission.POST_NOTIFICATIONS
            } else {
                "android.permission.NOTIFICATION_SERVICE"
            }
        )
    }

    override fun requestNotifyPermission(activity: FragmentActivity, callback: OnPermissionCallback) {
        try {
            // The interceptor turns the request into an immediate onDenied callback below API 33,
            // so no prompt appears there.
            XXPermissions.with(activity)
                .interceptor(ApiLevelPermissionInterceptor())
                // 申请单个权限
                .permission(
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Manifest.permission.POST_NOTIFICATIONS
                    } else {
                        "android.permission.NOTIFICATION_SERVICE"
                    }
                )
                .request(callback)
        } catch (ex: Exception) {
        }
    }

    /**
     * This mirrors the permission choice in hasNotifyPermission, so the settings page matches what
     * was checked.
     */
    override fun toNotifyPermissionSetPage(activity: FragmentActivity?) {
        val permission =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.POST_NOTIFICATIONS else "android.permission.NOTIFICATION_SERVICE"

        activity?.let {
            XXPermissions.startPermissionActivity(
                it, arrayOf(permission)
            )
        }
    }
}
