/*
 * Random strings of letters and digits.
 */
package app.util

import kotlin.random.Random

object RandomStrings {
    private const val CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    @JvmStatic
    fun getRandomByLength(length: Int): String {
        val sb = StringBuilder(length)
        repeat(length) { sb.append(CHARS[Random.nextInt(CHARS.length)]) }
        return sb.toString()
    }
}
