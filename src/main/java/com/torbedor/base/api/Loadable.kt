/*
 * Declares a suspendable load contract: callers pass a From value that names what triggered the
 * load, plus optional Bundle arguments, and get an untyped result back.
 */
package com.torbedor.base.api

import android.os.Bundle

interface Loadable {
    suspend fun load(from: From, args: Bundle? = null): Any?

    enum class From private constructor(private val refresh: Boolean, private val loadMore: Boolean, private val cache: Boolean) {
        ANY(false, false, false),

        PAGE_CREATE(true, false, false),
        BTN_CLICK(true, false, false),
        PULL_DOWN(true, false, false),
        EMPTY_ERROR_CLICK(true, false, false),
        TAB_CLICK(true, false, false),
        NAV_CLICK(true, false, false),

        PULL_UP(false, true, false),
        LOAD_ERROR_CLICK(false, true, false),

        PAGE_CACHE(false, false, true),
        NET_CACHE(false, false, true);

        val isRefresh: Boolean
            get() = this.refresh

        val isLoadMore: Boolean
            get() = this.loadMore

        val isCache: Boolean
            get() = this.cache
    }
}
