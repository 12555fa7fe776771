/*
 * Routes permission requests through the platform prompt only on Android 13 (TIRAMISU) and later.
 * On older releases it reports every requested permission as denied straight away, without showing
 * any prompt.
 */
package permission.request

import android.app.Activity
import android.os.Build

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.OnPermissionInterceptor

/**
 * 判断当前安卓版本 超过安卓13版本才是用拦截器请求权限 否则默认系统请求权限回调方法无权限就行
 */
class ApiLevelPermissionInterceptor:OnPermissionInterceptor {

    override fun launchPermissionRequest(activity: Activity, allPermissions: List<String>, callback: OnPermissionCallback?) {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.TIRAMISU){
            super.launchPermissionRequest(activity, allPermissions, callback)
        }else{
            // true is passed as the second onDenied argument for all the permissions at once.
            callback?.onDenied(allPermissions,true)
        }
    }
}
