/*
 * Path registry of the app's modules: activities, fragments and providers are registered by path
 * (routing.RouterInitializer, run by init) and looked up or opened by path. A provider is created
 * on first use and kept.
 */
package com.torbedor.router.api

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import java.util.concurrent.ConcurrentHashMap

class Router private constructor() {

    val providerMap: MutableMap<String, Class<*>> = ConcurrentHashMap()
    private val activityMap = ConcurrentHashMap<String, Class<out Activity>>()
    private val fragmentMap = ConcurrentHashMap<String, Class<out Fragment>>()
    private val pathMap = ConcurrentHashMap<String, String>()
    private val providers = ConcurrentHashMap<String, Any>()

    var context: Context? = null
        private set

    fun init(app: Application) {
        context = app
        // The route tables are app code: loaded by name, as generated route tables are.
        try {
            Class.forName("routing.RouterInitializer").getMethod("init").invoke(null)
        } catch (e: ReflectiveOperationException) {
            Log.e(TAG, "route tables not loaded", e)
        }
    }

    fun add(path: String, activity: Class<out Activity>) {
        activityMap[path] = activity
    }

    fun addFragment(path: String, fragment: Class<out Fragment>) {
        fragmentMap[path] = fragment
    }

    fun addProvider(path: String, provider: Class<*>) {
        providerMap[path] = provider
    }

    fun addPath(path: String, className: String) {
        pathMap[path] = className
    }

    fun getPathByClassName(className: String): String? =
        pathMap.entries.firstOrNull { it.value == className }?.key

    fun getProvider(path: String): Any? {
        providers[path]?.let { return it }
        val cls = providerMap[path] ?: return null
        return synchronized(providers) { providers.getOrPut(path) { newInstance(cls) } }
    }

    fun getFragment(path: String): Fragment {
        val cls = fragmentMap[path] ?: throw IllegalArgumentException("no fragment at $path")
        return cls.getDeclaredConstructor().newInstance()
    }

    fun build(path: String): Postcard = Postcard(path)

    internal fun activityClass(path: String): Class<*>? =
        activityMap[path] ?: pathMap[path]?.let { runCatching { Class.forName(it) }.getOrNull() }

    internal fun isFragment(path: String) = fragmentMap.containsKey(path)

    internal fun isProvider(path: String) = providerMap.containsKey(path)

    companion object {
        internal const val TAG = "Router"
        private val instance = Router()

        @JvmStatic
        fun getInstance(): Router = instance

        // A Kotlin object is used as it is; any other class through its no-arg constructor.
        private fun newInstance(cls: Class<*>): Any =
            runCatching { cls.getField("INSTANCE").get(null) }.getOrNull()
                ?: cls.getDeclaredConstructor().newInstance()
    }
}
