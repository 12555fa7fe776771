/*
 * Returns true only while the current page is below the total, for example page 2 of 3.
 */
package app.bookstore.channel

import com.torbedor.readnovel.book.store.impl.model.Paging

fun Paging.hasMore(): Boolean = totalPage > curPage
