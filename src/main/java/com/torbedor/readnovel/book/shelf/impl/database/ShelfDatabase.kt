/*
 * Provides one lazily built Room database that holds the shelf and book tables, and exposes its
 * three DAOs and transactions through companion members so callers never build it themselves. The
 * first access to any companion DAO, or to runInTransaction, builds the database from the
 * application context in AppContextHolder. It applies both migrations in order, so an installed
 * version 1 or 2 file reaches version 3 with its rows kept.
 */
package com.torbedor.readnovel.book.shelf.impl.database

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import appcontext.AppContextHolder
import app.book.db.BookDao
import app.book.db.ShelfDao
import app.book.db.ShelfWithBookListDao
import app.shelf.BookItem
import app.shelf.ShelfItem

@Database(
    entities = [ShelfItem::class, BookItem::class],
    version = 3, exportSchema = false
)
abstract class ShelfDatabase : RoomDatabase() {

    abstract fun shelfDao(): ShelfDao

    abstract fun bookDao(): BookDao

    abstract fun shelfWithBookListDao(): ShelfWithBookListDao


    companion object {

        /**
         * Built once on first use; with no application context set it throws, and because a failed
         * lazy initializer is not cached, a later access tries again.
         */
        private val database: Lazy<ShelfDatabase> = lazy {
            AppContextHolder.context?.let {
                // Allowing main-thread queries means DAO calls from the UI thread do not throw.
                Room.databaseBuilder(
                    it, ShelfDatabase::class.java, "shelf-database"
                ).addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                    .allowMainThreadQueries().build()
            } ?: throw Exception("检查是否执行 ContextUtils.init")
        }

        val shelfDao: ShelfDao get() = database.value.shelfDao()

        val bookDao: BookDao get() = database.value.bookDao()

        val shelfWithBookListDao: ShelfWithBookListDao get() = database.value.shelfWithBookListDao()

        /**
         * Runs body in one database transaction, which commits when body returns and rolls back
         * when it throws.
         */
        fun runInTransaction(body: Runnable) {
            database.value.runInTransaction(body)
        }

        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE book_table ADD COLUMN isBraneTo INTEGER NOT NULL DEFAULT 0"
                )
            }
        }
        /**
         * Going from version 2 to 3 adds two flag columns, and existing rows get 0 in each.
         */
        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL(
                    "ALTER TABLE book_table ADD COLUMN isFree INTEGER NOT NULL DEFAULT 0"
                )
                database.execSQL(
                    "ALTER TABLE book_table ADD COLUMN isVip INTEGER NOT NULL DEFAULT 0"
                )
            }
        }

    }

}
