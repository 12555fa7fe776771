/*
 * Keeps each pay type's auto-pay flag in memory, where only the value 1 counts as enabled and
 * unknown types read as false. Both updateStatus overloads write under the mutex, while autoPay
 * reads the map without it.
 */
package com.torbedor.readnovel.wallet.impl.manager

import com.torbedor.readnovel.vip.model.PayMethodUI
import kotlinx.coroutines.sync.Mutex
import java.util.concurrent.ConcurrentHashMap

object PayStatusCache {
    private val autoPayByType: MutableMap<Int, Boolean> = ConcurrentHashMap()

    private val mutex = Mutex()

    fun autoPay(payType: Int): Boolean {
        return autoPayByType[payType] ?: false
    }

    suspend fun updateStatus(payMethods: List<PayMethodUI>) {
        mutex.lock(null)
        try {
            for (it in payMethods) {
                autoPayByType[it.data.payType] = it.data.autoPay == 1
            }
        } finally {
            mutex.unlock(null)
        }
    }

    suspend fun updateStatus(payType: Int, autoPay: Int) {
        mutex.lock(null)
        try {
            autoPayByType[payType] = autoPay == 1
        } finally {
            mutex.unlock(null)
        }
    }
}
