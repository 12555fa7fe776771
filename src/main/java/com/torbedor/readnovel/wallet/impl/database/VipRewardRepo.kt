/*
 * Singleton over the VIP reward table that stores rows and reports whether a user already has any.
 */
package com.torbedor.readnovel.wallet.impl.database

import appcontext.AppContextHolder
import app.wallet.dao.VipRewardDao

object VipRewardRepo {
    private val dao: VipRewardDao

    init {
        val context = AppContextHolder.getContext()
        dao = VipRewardDatabase.getInstance(context).dao()
    }

    fun insert(item: VipRewardItem?) {
        item?.let {
            dao.insert(item)
        }
    }

    /**
     * True when the dao returns at least one row for userId. A null result counts as zero.
     */
    fun userHasShown(userId: String) = (dao.allRecord(userId)?.size ?: 0) > 0
}
