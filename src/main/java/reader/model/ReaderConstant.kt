package reader.model

import constants.BookConstants

// Argument keys of a short book: the path key BraneToWrapperFragment reads, the shared book id key.
object ReaderConstant {
    const val PATH = "book_path"
    const val BOOK_ID = BookConstants.BOOK_ID
}
