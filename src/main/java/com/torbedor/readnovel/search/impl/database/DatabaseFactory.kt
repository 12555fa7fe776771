/*
 * Builds the search database when first needed; it throws if ContextUtils has no context yet, and
 * main-thread queries are allowed, so DAO calls may run on the UI thread.
 */
package com.torbedor.readnovel.search.impl.database

import androidx.room.Room
import appcontext.AppContextHolder

internal object DatabaseFactory : () -> SearchDataBase {

    override fun invoke(): SearchDataBase {
        val context = AppContextHolder.getContext() ?: throw Exception("检查是否执行 ContextUtils.init")
        return Room.databaseBuilder(
            context,
            SearchDataBase::class.java,
            "search-database"
        )
            .allowMainThreadQueries()
            .build()
    }
}
