/*
 * Holds a tag's text and type, defaulting to empty text and 3.
 */
package app.bookstore.channel

data class BookTagInfo(
    val content: String = "",
    val type: Int = 3
) {

    companion object {

    }

}
