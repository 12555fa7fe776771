package com.torbedor.threadpool.queue

import java.util.concurrent.LinkedBlockingDeque

/**
 * A blocking queue that hands out the newest element first: everything added goes to the front.
 */
class LifoLinkedBlockingDeque<E> : LinkedBlockingDeque<E>() {
    override fun offer(e: E): Boolean = offerFirst(e)

    override fun add(element: E): Boolean {
        addFirst(element)
        return true
    }

    override fun put(e: E) = putFirst(e)
}
