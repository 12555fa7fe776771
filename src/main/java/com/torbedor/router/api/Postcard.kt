/*
 * A navigation request built by Router.build: the path, its extras and intent flags. navigation
 * starts the activity at the path, or returns the fragment (with the extras as arguments) or the
 * provider registered there.
 */
package com.torbedor.router.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

class Postcard(val path: String) {

    val extras = Bundle()
    var flags = 0
        private set

    fun withString(key: String, value: String?) = apply { extras.putString(key, value) }

    fun withBoolean(key: String, value: Boolean) = apply { extras.putBoolean(key, value) }

    fun withInt(key: String, value: Int) = apply { extras.putInt(key, value) }

    fun withLong(key: String, value: Long) = apply { extras.putLong(key, value) }

    fun withParcelable(key: String, value: Parcelable?) = apply { extras.putParcelable(key, value) }

    fun with(bundle: Bundle?) = apply { bundle?.let { extras.putAll(it) } }

    fun addFlags(flag: Int) = apply { flags = flags or flag }

    @JvmOverloads
    fun navigation(context: Context? = null): Any? = navigation(context, -1, null)

    fun navigation(context: Context?, requestCode: Int, callback: Callback?): Any? {
        val router = Router.getInstance()
        if (router.isProvider(path)) return router.getProvider(path)
        if (router.isFragment(path)) return router.getFragment(path).apply { arguments = Bundle(extras) }
        val cls = router.activityClass(path)
        val ctx = context ?: router.context
        if (cls == null || ctx == null) {
            Log.w(Router.TAG, "no route at $path")
            return null
        }
        val intent = Intent(ctx, cls).putExtras(extras).addFlags(flags)
        when {
            callback != null && ctx is ComponentActivity -> {
                val key = "router_${path}_${System.nanoTime()}"
                var launcher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
                launcher = ctx.activityResultRegistry.register(key, ActivityResultContracts.StartActivityForResult()) {
                    launcher?.unregister()
                    callback.onActivityResult(requestCode, it.resultCode, it.data ?: Intent())
                }
                launcher.launch(intent)
            }
            requestCode >= 0 && ctx is Activity -> ctx.startActivityForResult(intent, requestCode)
            else -> {
                if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctx.startActivity(intent)
            }
        }
        return null
    }
}
