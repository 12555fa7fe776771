/*
 * Declares a Room database holding one entity, keyword items, and exposes through its companion a
 * single process-wide instance that DatabaseFactory builds lazily on first access to searchDao or
 * runInTransaction.
 */
package com.torbedor.readnovel.search.impl.database

import androidx.room.Database
import androidx.room.RoomDatabase
import dao.SearchDao
import app.model.KeywordItem

@Database(
    entities = [KeywordItem::class],
    version = 1,
    exportSchema = false
)
abstract class SearchDataBase : RoomDatabase() {

    abstract fun searchDao(): SearchDao

    companion object {

        private val databaseLazy by lazy(DatabaseFactory)

        private val database: SearchDataBase
            get() = databaseLazy

        val searchDao: SearchDao
            get() = database.searchDao()

        fun runInTransaction(body: Runnable) {
            database.runInTransaction(body)
        }
    }
}
