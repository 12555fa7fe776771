/*
 * Creates fragments the normal way and turns to the router only when the default reflective
 * creation throws. The class name is looked up first in the router's registry, then in an
 * in-memory cache, then in the persisted "plugin_page_config" store. savePath is what fills that
 * persisted store. The first path that is not blank is passed to Router.getFragment.
 */
package app.bridge

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import com.torbedor.mmkvstore.MmkvStore
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.Router

class PluginFragmentFactory : FragmentFactory(), IProvider {

    companion object : MmkvStore() {
        private val pathCache = mutableMapOf<String, String>()

        fun getPath(className: String): String? {
            return MmkvStore.obtainSP("plugin_page_config").getString(className, null)
        }

        /**
         * Writes the class-to-path mapping into the same store that getPath reads.
         */
        fun savePath(className: String, path: String) {
            MmkvStore.doCommit(MmkvStore.obtainEditor("plugin_page_config").putString(className, path))
        }
    }

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        // Holds the failure from super so it can become the cause of the exception thrown when no
        // fallback works.
        var e: Exception? = null
        val instantiate: Fragment? = try {
            super.instantiate(classLoader, className)
        } catch (exception: Exception) {
            // 父类初始化出异常
            e = exception
            // 通过注册的路由获取
            var path: String? = Router.getInstance().getPathByClassName(className)
            if (path.isNullOrBlank()) {
                path = pathCache[className]
            }
            if (path.isNullOrBlank()) {
                path = getPath(className)
            }

            if (path.isNullOrBlank()) {
                null
            } else {
                Router.getInstance().getFragment(path)
            }
        }

        // Null means either no path was found or the router returned no fragment. In both cases
        // the caller gets InstantiationException, with the first error attached as its cause.
        if (instantiate == null) {
            throw Fragment.InstantiationException(
                "EvaFragmentFactory can not instantiate className:$className , classLoader:$classLoader",
                e
            )
        }
        return instantiate
    }
}
