/*
 * Room database with a single table of deeplink book rows. getInstance builds it once under a lock
 * and hands back the same object afterwards, and dao() is the entry point for every query.
 */
package com.torbedor.database

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import dao.BookDao

@Database(entities = [DeeplinkBookItem::class], version = 1, exportSchema = false)
abstract class DeeplinkBookDatabase : RoomDatabase() {
    abstract fun dao(): BookDao

    companion object {
        @Volatile
        private var instance: DeeplinkBookDatabase? = null

        fun getInstance(context: Context): DeeplinkBookDatabase {
            if (instance == null) {
                synchronized(this) {
                    // The second null check inside the lock stops two threads that both saw null
                    // from each building a database.
                    if (instance == null) {
                        instance = buildDatabase(context)
                    }
                }
            }
            return instance!!
        }

        private fun buildDatabase(context: Context): DeeplinkBookDatabase {
            // The name passed here is the database file name, and no migrations are added for this
            // version 1 schema.
            return Room.databaseBuilder(
                context,
                DeeplinkBookDatabase::class.java, "db_deeplink_book")
                .build()
        }
    }
}
