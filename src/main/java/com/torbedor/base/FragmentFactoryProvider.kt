/*
 * Serves as the lazy initializer for BaseActivity's fragment factory, so an exception or a
 * provider of another type yields null.
 */
package com.torbedor.base

import androidx.fragment.app.FragmentFactory
import com.torbedor.router.api.Router

/**
 * 从路由获取FragmentFactory，获取失败时返回null
 */
internal object FragmentFactoryProvider : () -> FragmentFactory? {
     override fun invoke(): FragmentFactory? {
        return runCatching {
            Router.getInstance().getProvider(BaseActivity.PATH_FRAGMENT_FACTORY)
                as? FragmentFactory
        }.getOrNull()
    }
}
