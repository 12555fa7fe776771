/*
 * Extension functions look up a router-registered IProvider by path and cast it to the receiver's
 * type. One returns null on a miss and the other throws.
 */
package com.torbedor.router.api

import kotlin.reflect.KClass

/**
 * Returns the provider registered at [path], or null if there is none.
 */
fun <T : IProvider> KClass<T>.insOrNull(path: String): T? {
    val provider: IProvider? = Router.getInstance().getProvider(path) as? IProvider
    return provider as? T
}

// The same lookup in its plain-function form, as most callers write it.
@JvmName("insOrNullOf")
fun <T : IProvider> insOrNull(kClass: KClass<T>, path: String): T? = kClass.insOrNull(path)

/**
 * Returns the provider registered at [path], throwing a NullPointerException if there is none.
 */
fun <T : IProvider> KClass<T>.insWithNpe(path: String): T {
    val provider: IProvider? = Router.getInstance().getProvider(path) as? IProvider
    // The message names the path and the requested class's simple name.
    return (provider ?: throw NullPointerException("通过路由【$path】获取【${simpleName}】实例失败")) as T
}
