/*
 * Receives the links found by the deep-link sources (AppsFlyer, Facebook, clipboard), each with
 * the name of its source, and the books to open when only a book id was found.
 */
package app.deeplink

interface DeepLinkHandler {
    fun handleDeepLink(link: String, source: String)

    fun isFirstLaunch(): Boolean

    fun openBook(bookId: String, position: String)
}
