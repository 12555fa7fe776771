/*
 * Reads the book's shelf record once, then runs a separate update for each flag still false. Both
 * checks use that first snapshot, not the updated item.
 */
package com.torbedor.eva.readUI

import model.BookItem
import bookservice.BookShelfProvider

// Marks the fragment's book as read and viewed on the shelf if it is not yet.
internal class BookViewStateUpdater(private val fragment: BookBrowserFragment) {
    suspend operator fun invoke() {
        // Returns early when there is no shelf provider or no record, so nothing gets updated.
        val provider = BookShelfProvider.insOrNull() ?: return
        val bookItem: BookItem = provider.queryBookItem(fragment.mBookId) ?: return
        if (!bookItem.hasRead) {
            BookShelfProvider.insOrNull()?.let { shelf -> shelf.updateBookItem(fragment.mBookId) { item -> item.hasRead = true } }
        }
        if (!bookItem.hasViewed) {
            BookShelfProvider.insOrNull()?.let { shelf -> shelf.updateBookItem(fragment.mBookId) { item -> item.hasViewed = true } }
        }
    }
}
