package app.background

import android.content.Context
import androidx.annotation.DrawableRes
import app.res.ColorIds
import app.res.DrawableIds

/**
 * Header background of the reward tab in audit mode: the page colour with the audit header image
 * over the default 160dp.
 */
class ChannelViewModel(context: Context?) : BitmapBackgroundDrawable(context, ColorIds.pageBackground) {
    @DrawableRes
    override fun bgResId(): Int = DrawableIds.rewardAuditBackground
}
