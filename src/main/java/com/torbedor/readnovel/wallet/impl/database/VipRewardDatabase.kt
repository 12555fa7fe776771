/*
 * Keeps one process-wide Room database, stored under the name db_vip_reward_dialog, whose only
 * table holds VipRewardItem rows reached through dao(). getInstance builds it on first use and
 * returns that same object afterwards.
 */
package com.torbedor.readnovel.wallet.impl.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.wallet.dao.VipRewardDao

@Database(entities = [VipRewardItem::class], version = 1, exportSchema = false)
abstract class VipRewardDatabase : RoomDatabase() {
    abstract fun dao(): VipRewardDao

    companion object {
        @Volatile
        private var INSTANCE: VipRewardDatabase? = null

        private fun buildDatabase(context: Context): VipRewardDatabase {
            return Room.databaseBuilder(context, VipRewardDatabase::class.java, "db_vip_reward_dialog")
                .build()
        }

        /**
         * The first null check avoids the lock once the database exists. The check inside
         * synchronized keeps racing threads from building a second instance.
         */
        fun getInstance(context: Context) = INSTANCE ?: synchronized(this) {
            INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
        }
    }
}
