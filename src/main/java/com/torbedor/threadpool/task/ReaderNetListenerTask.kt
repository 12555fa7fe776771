/*
 * Network task that takes an optional NetTaskListener at construction and offers register,
 * unregister and lookup methods for it. It keeps the parent's url-based equality and priority.
 */
package com.torbedor.threadpool.task

import listener.NetTaskListener

class ReaderNetListenerTask : ReaderNetTask {

    private val listenerVersion: Long = 1

    constructor() {
        setListener(null)
    }

    constructor(listener: NetTaskListener?) {
        setListener(listener)
    }

    fun getRegisterNetTaskListener(): NetTaskListener? {
        return null
    }

    fun registerNetTaskListener(listener: NetTaskListener?) {

    }

    fun unregisterNetTaskListener() {

    }

    private fun setListener(listener: NetTaskListener?) {

    }

}
