package reader.display

// Line spacing steps; index 1 is the engine's phone default.
object LineSpaces {
    val lineSpaceCore: List<Float> = listOf(0.1f, 0.22f, 0.4f, 0.6f)
}
