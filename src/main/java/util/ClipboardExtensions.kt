/*
 * Extension shorthands that pass the receiver text to ClipboardHelper.copy2ClipBoard.
 */
package util

fun String.copy2ClipBoard() {
    ClipboardHelper.copy2ClipBoard(this)
}

fun CharSequence.copy2ClipBoard() {
    ClipboardHelper.copy2ClipBoard(this)
}
