package book.info

/**
 * The flags a book badge (BookLabelView) is chosen from.
 */
interface BookFlags {
    fun shortStory(): Boolean

    fun isFreeBook(): Boolean

    fun isVipBook(): Boolean
}
