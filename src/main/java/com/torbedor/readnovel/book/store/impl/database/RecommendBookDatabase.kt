/*
 * Keeps one process-wide Room database of recommended books, built lazily on the first getInstance
 * call. On upgrade from schema 1 to 2 it adds three flag columns.
 */
package com.torbedor.readnovel.book.store.impl.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.recommend.db.RecommendBookDao

@Database(
        entities = [RecommendBookItem::class], version = 2, exportSchema = false
)
abstract class RecommendBookDatabase :RoomDatabase() {
    abstract fun dao(): RecommendBookDao

    companion object {
        /**
         * Volatile makes the instance written by one thread visible to the unlocked first read in
         * getInstance.
         */
        @Volatile
        private var INSTANCE: RecommendBookDatabase? = null

        /**
         * Existing rows get 0 in each new column, which Room reads back as false. NOT NULL matches
         * the non-null Boolean fields that Room checks the table against.
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE table_recommend_book ADD COLUMN is_short_book INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE table_recommend_book ADD COLUMN is_free INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE table_recommend_book ADD COLUMN is_vip INTEGER NOT NULL DEFAULT 0")
            }
        }

        private  fun buildDatabase(context: Context): RecommendBookDatabase {
            return Room.databaseBuilder(
                    context,
                    RecommendBookDatabase::class.java, "db_recommend_book"
            ).addMigrations(MIGRATION_1_2).build()
        }

        fun getInstance(context: Context): RecommendBookDatabase {
            // The second null test inside the lock stops two threads that both saw null from
            // building two databases.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }
    }
}
