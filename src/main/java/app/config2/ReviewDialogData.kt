/*
 * Configures the review prompt: three integer thresholds with no defaults, which the JSON must
 * supply, plus optional localized texts for the description and the positive, negative and cancel
 * buttons.
 */
package app.config2

import com.google.gson.annotations.SerializedName

data class ReviewDialogData(

    @SerializedName("min_continuous_trigger_time")
    val triggerTime: Int,

    @SerializedName("max_trigger_times_yearly")
    val timesYearly: Int,

    @SerializedName("min_read_time")
    val minReadTime: Int,

    @SerializedName("description")
    val description: LocalizedText? = null,

    @SerializedName("positive_button_text")
    val positiveButton: LocalizedText? = null,

    @SerializedName("negative_button_text")
    val negativeButton: LocalizedText? = null,

    @SerializedName("cancel_button_text")
    val cancelButton: LocalizedText? = null
)
