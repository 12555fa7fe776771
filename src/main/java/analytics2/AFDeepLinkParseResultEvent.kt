/*
 * A trace event named "task_rd_tech_af_parse_result". Only result is required, and the other
 * fields default to null, so callers can fill in just the details they have. Gson maps each
 * property to its snake_case key.
 */
package analytics2

import analytics.TraceEvent
import com.google.gson.annotations.SerializedName

data class AFDeepLinkParseResultEvent(
    @SerializedName("result")
    val result: String,

    @SerializedName("link")
    val link: String? = null,

    @SerializedName("status")
    val status: String? = null,

    @SerializedName("error")
    val error: String? = null,

    @SerializedName("result_json")
    val resultJson: String? = null,

    @SerializedName("link_json")
    val linkJson: String? = null,

    @SerializedName("exception")
    val exception: String? = null,
) : TraceEvent("task_rd_tech_af_parse_result") {
    /**
     * The text lists every field, including the null ones.
     */
    override fun toString(): String =
        "OnAFDeepLinkParseResult(result=$result, link=$link, status=$status, error=$error, " +
            "resultJson=$resultJson, linkJson=$linkJson, exception=$exception)"
}
