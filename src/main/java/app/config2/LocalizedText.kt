package app.config2

/**
 * A text given per language, as sent by the server for the review dialog.
 */
data class LocalizedText(
    val en: String? = null,
    val th: String? = null,
    val ko: String? = null,
    val zh: String? = null
)
