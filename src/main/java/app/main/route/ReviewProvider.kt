/*
 * Declares the review-prompt service resolved through the router. It covers reading time since the
 * prompt was last created, a check for whether the prompt may show, showing it over the top
 * activity, and refreshing its data from config.
 */
package app.main.route

import androidx.fragment.app.DialogFragment
import app.config2.ReviewDialogData
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface ReviewProvider : IProvider {

    /**
     * 评论弹窗上次创建至今，已阅读总时长
     */
    fun getReadTimeLimit(): Int

    /**
     * 展示评论弹窗
     */
    fun showReviewDialogByTopActivity(): DialogFragment?

    /**
     * 是否能展示评论弹窗
     */
    fun canShowReviewDialog(): Boolean

    /**
     * 从配置中更新评论弹窗的数据
     */
    fun updateReviewDialogData(abConfigCacheValid: Boolean, dataStr: ReviewDialogData?)

    companion object {

        @JvmStatic
        fun insOrNull(): ReviewProvider? {
            // The nullable cast turns a missing registration into null rather than an exception.
            return ReviewProvider::class.insOrNull("/main/main/review/") as ReviewProvider?
        }

    }
}
