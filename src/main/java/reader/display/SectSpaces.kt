package reader.display

// Paragraph spacing steps, indexed in step with LineSpaces.lineSpaceCore.
object SectSpaces {
    val sectSpaceCore: List<Float> = listOf(0.3f, 0.5f, 1.0f, 1.4f)
}
