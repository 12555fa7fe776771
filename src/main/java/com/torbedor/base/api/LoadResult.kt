/*
 * Models the three states of a load: success with data and a hasMore flag, failure with a code,
 * message and throwable, or loading. Each state carries the From that triggered it, and From
 * defaults to ANY.
 */
package com.torbedor.base.api

sealed class LoadResult {

    abstract val from: Loadable.From

    data class Success(
        val data: Any?,
        val hasMore: Boolean = true,
        override val from: Loadable.From = Loadable.From.ANY,
    ) : LoadResult() {
        override fun toString(): String {
            // Prints only the class name of the data. When data is null, the !! throws and the
            // catch prints data=null instead.
            return try {
                "Success(data=${data!!::class.java.simpleName},hasMore=$hasMore,from=$from)"
            } catch (_: Exception) {
                "Success(data=null,hasMore=$hasMore,from=$from)"
            }
        }
    }

    data class Failure(
        val code: Int = -1,
        val msg: String = "",
        val e: Throwable? = null,
        override val from: Loadable.From = Loadable.From.ANY,
    ) : LoadResult()

    data class Loading(override val from: Loadable.From = Loadable.From.ANY) : LoadResult()
}
