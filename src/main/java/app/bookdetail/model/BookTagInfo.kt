/*
 * Holds one book tag: its text content plus a numeric type.
 */
package app.bookdetail.model

data class BookTagInfo(
    val content: String = "",

    // 类型，不传时默认为 3
    val type: Int = 3
) {
    companion object
}
