/*
 * Network task that carries a url. Two net tasks are equal when both urls are non-null and match
 * ignoring case, or when their uuids match. A null url on either side makes them unequal unless
 * both are the same object.
 */
package com.torbedor.threadpool.task

open class ReaderNetTask : AbReaderTask {

    var url: String? = ""

    constructor()

    constructor(runnable: Runnable?) : super(runnable)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is ReaderNetTask) {
            return false
        }


        val otherUrl = other.url
        val thisUrl = url

        return if (thisUrl != null && otherUrl != null) {
            thisUrl.equals(otherUrl, ignoreCase = true) || super.equals(other)
        } else {
            false
        }

    }

    override fun getTaskName(): String {
        return "NetTask"
    }
}
