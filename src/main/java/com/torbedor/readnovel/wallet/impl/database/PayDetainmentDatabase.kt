/*
 * Keeps one process-wide Room database, stored under the name db_pay_detainment_dialog, whose only
 * table holds PayDetainmentItem rows reached through dao(). Callers use getInstance, which builds
 * the database on first use and hands back the same object on every later call.
 */
package com.torbedor.readnovel.wallet.impl.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.wallet.dao.PayDetainmentDao

@Database(entities = [PayDetainmentItem::class], version = 1, exportSchema = false)
abstract class PayDetainmentDatabase : RoomDatabase() {
    abstract fun dao(): PayDetainmentDao

    companion object {
        @Volatile
        private var INSTANCE: PayDetainmentDatabase? = null

        private fun buildDatabase(context: Context): PayDetainmentDatabase {
            return Room.databaseBuilder(context, PayDetainmentDatabase::class.java, "db_pay_detainment_dialog")
                .build()
        }

        fun getInstance(context: Context) = INSTANCE ?: synchronized(this) {
            INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
        }
    }
}
