package id

object MathUtils {
    @JvmStatic
    fun coerceAtMost(value: Int, maximum: Int): Int = if (value > maximum) maximum else value

    @JvmStatic
    fun coerceIn(value: Int, minimum: Int, maximum: Int): Int = when {
        value < minimum -> minimum
        value > maximum -> maximum
        else -> value
    }
}
