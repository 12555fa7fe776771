package reader.display

// The font sizes the reader menu steps through, in the engine's pixel units.
object FontSizes {
    val fontSizeCore: List<Int> = listOf(32, 36, 40, 44, 48, 52, 56, 60, 64)

    // 40, the engine's own default size
    const val DEF_LEVEL = 2
}
