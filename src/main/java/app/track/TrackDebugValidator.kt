/*
 * Checks discover-tab events in debug builds only. debugTrack returns at once for any other event.
 * For the three discover events it asserts the page and page_type values and the fields required
 * for the event's position. The first mismatch throws DebugTrackError, so each event reports only
 * one failing field.
 */
package app.track

import com.torbedor.readnovel.init.track.DebugTrackError
import org.json.JSONObject

/**
 * 根据事件名称、参数值判断是否存在异常
 */
object TrackDebugValidator {

    // 目前仅检查书城tab的字段
    private val discoverEvents = arrayOf(
        "click_discover_content",
        "get_discover_content",
        "enter_discover_page"
    )

    /**
     * Only the key's presence is checked, so a key mapped to "" passes. Fields are checked in the
     * order given, and the first missing one throws.
     */
    private fun assertFieldsPresent(params: JSONObject, vararg fields: String) {
        fields.forEach {
            // 正常情况可以为空，但必须存在
            params.has(it) || throw DebugTrackError("字段验证失败，没有上报字段：$it")
        }
    }

    private fun assertPageFields(params: JSONObject, page: String, pageType: String) {
        assertFieldEquals(params, "page", page)
        assertFieldEquals(params, "page_type", pageType)
    }

    /**
     * optString gives "" for a missing key, so a missing page shows an empty actual value in the
     * message.
     */
    private fun assertFieldEquals(params: JSONObject, field: String, value: String) {
        val actual = params.optString(field)
        if (actual == value) return

        throw DebugTrackError("字段验证失败，字段：$field，预期：$value，实际：$actual")
    }

    @Throws(DebugTrackError::class)
    fun debugTrack(event: String, params: JSONObject) {
        // Returns early for every non-discover event, so the when below sees only the three listed
        // names.
        if (event !in discoverEvents) return

        when (event) {
            "enter_discover_page" -> {
                assertPageFields(params, "书城", "discover")
                assertFieldsPresent(
                    params,
                    "top_tab",
                    "top_tab_id"
                )
            }

            "get_discover_content", "click_discover_content" -> {
                assertPageFields(params, "书城", "discover")
                // Positions that are not listed fall to else, and only page and page_type are
                // checked for them.
                when (params.optString("position") ?: "") {
                    "tabbar" -> assertFieldsPresent(
                        params,
                        "bar_tab"
                    )

                    "blockmore" -> {
                        assertFieldsPresent(
                            params,
                            "content",
                            "block_id",
                            "block_name",
                            "block_number",
                            "block_type",
                            "top_tab",
                            "top_tab_id"
                        )

                        // optString reads a numeric 34 as "34", so both a number and a string
                        // trigger the ranking_tabid check.
                        if (params.optString("block_type") in listOf("34")) assertFieldsPresent(params, "ranking_tabid")
                    }

                    "ranking_tab" -> {
                        // Requires the same fields as "tag", and unlike "blockmore" and "book" it
                        // does not check ranking_tabid.
                        assertFieldsPresent(
                            params,
                            "content",
                            "block_id",
                            "block_name",
                            "block_number",
                            "block_type",
                            "top_tab",
                            "top_tab_id"
                        )
                    }

                    "genre" -> assertFieldsPresent(
                        params,
                        "content",
                        "genre_id",
                        "block_id",
                        "block_name",
                        "block_number",
                        "block_type",
                        "top_tab",
                        "top_tab_id"
                    )

                    "tag" -> assertFieldsPresent(
                        params,
                        "content",
                        "block_id",
                        "block_name",
                        "block_number",
                        "block_type",
                        "top_tab",
                        "top_tab_id"
                    )

                    "book" -> {
                        // Book positions require book_id, book_name and book_number where the
                        // other positions require content.
                        assertFieldsPresent(
                            params,
                            "book_id",
                            "book_name",
                            "book_number",
                            "block_id",
                            "block_name",
                            "block_number",
                            "block_type",
                            "top_tab",
                            "top_tab_id"
                        )
                        if (params.optString("block_type") in listOf("34"))
                            assertFieldsPresent(params, "ranking_tabid")
                    }

                    else -> Unit
                }
            }
        }
    }
}
