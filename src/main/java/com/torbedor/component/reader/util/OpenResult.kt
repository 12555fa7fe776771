package com.torbedor.component.reader.util

/**
 * Why opening a book failed: failCode 0 means it did not fail; failMessage is the server's or
 * engine's own text, when there is one.
 */
class OpenResult {
    var failCode: Int = 0
    var failMessage: String? = null
}
