/*
 * Singleton that writes one PayDetainmentItem each time onPayDetainmentDialogShow gets a record.
 * It also reads one user's rows for today back as PayDetainmentRecord values, converting between
 * the API model and the stored row.
 */
package com.torbedor.readnovel.wallet.impl.database

import appcontext.AppContextHolder
import app.payment.DateUtils
import app.wallet.dao.PayDetainmentDao
import com.torbedor.readnovel.wallet.api.model.PayDetainmentRecord

object PayDetainmentRepo {
    private val dao: PayDetainmentDao

    /**
     * This runs on the object's first access, so the database opens then, using the context from
     * AppContextHolder.
     */
    init {
        val context = AppContextHolder.getContext()
        dao = PayDetainmentDatabase.getInstance(context).dao()
    }

    fun onPayDetainmentDialogShow(record: PayDetainmentRecord?) {
        record?.let {
            /**
             * A null record writes nothing. The id keeps its default so Room generates it.
             */
            dao.insert(PayDetainmentItem(userId = it.userId, type = it.type, time = it.time))
        }
    }

    fun todayData(userId: String): List<PayDetainmentRecord> {
        val records = mutableListOf<PayDetainmentRecord>()
        // The dao gets userId and DateUtils.getToday(). A null result is treated like no rows, so
        // callers always get a list, possibly empty.
        dao.todayData(userId, DateUtils.getToday())?.forEach {
            records.add(PayDetainmentRecord(it.userId, it.type, it.time))
        }
        return records
    }
}
