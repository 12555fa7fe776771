/*
 * Argument keys under which a book is handed to the reader screens. The old and new names of one
 * argument share a key, so a book opened by either generation reads the same values.
 */
package constants

object BookConstants {
    const val BOOK_ID = "bookId"
    const val KEY_BOOK_ID = BOOK_ID
    const val INTENT_EXTRA_BOOK_ID = BOOK_ID
    const val BOOK_PATH = "bookPath"
    const val KEY_BOOK_PATH = BOOK_PATH
    const val FILE_PATH = BOOK_PATH
    const val INTENT_EXTRA_FILE_PATH = BOOK_PATH
    const val OPEN_POSITION = "readPosition"
    const val READ_POSITION = OPEN_POSITION
    const val KEY_READ_POSITION = OPEN_POSITION
    const val KEY_OPEN_OFFSET = "openOffset"
    const val KEY_EXEC_RN = "execRN"
    const val KEY_LOCAL_HIDDEN = "localHidden"
    const val KEY_FROM_WEB = "fromWeb"
    const val KEY_GOTO_CHAPTER = "gotoChapter"
}
