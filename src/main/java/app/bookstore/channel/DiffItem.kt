package app.bookstore.channel

/**
 * A row of a store channel list: the model it shows, and the two checks DiffUtil asks of it.
 */
interface DiffItem {
    val data: Any

    fun areItemsTheSame(other: Any?): Boolean

    fun areContentsTheSame(other: Any?): Boolean
}
