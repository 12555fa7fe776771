/*
 * Why an exposure check runs. A forced source reports an item again even when it was already
 * exposed; each page resume gets its own source, so a repeated resume is never taken for the last one.
 */
package com.torbedor.base

import java.util.UUID

open class ExposedSource(val isForce: Boolean = false) {

    object Default : ExposedSource()

    object PageLoaded : ExposedSource()

    class Trigger private constructor(val name: String) : ExposedSource() {
        override fun toString(): String = name

        companion object {
            @JvmField
            val SCROLL = Trigger("scroll")
        }
    }

    class PageResume(val id: String) : ExposedSource(true) {
        override fun equals(other: Any?): Boolean = other is PageResume && other.id == id
        override fun hashCode(): Int = id.hashCode()
        override fun toString(): String = "PageResume($id)"
    }

    companion object {
        @JvmField
        val DEFAULT: ExposedSource = Default

        @JvmStatic
        fun generateRandomPageResume(): ExposedSource = PageResume(UUID.randomUUID().toString())
    }
}
