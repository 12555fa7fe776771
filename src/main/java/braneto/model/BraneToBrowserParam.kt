/*
 * Holds the arguments that open a short book. fillArg writes them into a Bundle, and the companion
 * converter can build them from a RecommendBean.
 */
package braneto.model

import reader.model.ReaderConstant
import android.os.Bundle
import com.torbedor.eva.read.recommend.model.RecommendBean

/**
 * 书籍信息注入参数
 *
 * @param bookId 书籍Id
 * @param path 书籍路径
 * @param source 书籍来源
 * @param argDeepLink 追踪参数 deepLink
 * @param argDeepLinkSource 追踪参数 deepLinkSource
 * @param argChapId 书籍书籍ChapId
 * @param intro 简介
 * @param argResDownUrl 资源包下载链接
 * @param argChapDownUrl 章节下载链接
 */
data class BraneToBrowserParam(
    val bookId: Int,
    val path: String? = null,
    var source: String? = "",
    val argDeepLink: String? = null,
    val argDeepLinkSource: String? = null,
    val argChapId: Int? = 0,
    val intro: String? = "",
    val argResDownUrl: String? = "",
    val argChapDownUrl: String? = "",
) {
    /**
     * Writes each field under its Bundle key, and null strings are stored as null. The chapter id
     * is written only when argChapId is non-null, so a missing chapter leaves "event_open_cid"
     * absent instead of zero.
     */
    fun fillArg(arguments: Bundle) {
        arguments.putString(ReaderConstant.PATH, path)
        arguments.putInt(ReaderConstant.BOOK_ID, bookId)
        arguments.putString("origin_deeplink", argDeepLink)
        arguments.putString("deeplink_source", argDeepLinkSource)
        if (argChapId != null) {
            arguments.putInt("event_open_cid", argChapId)
        }
        arguments.putString("book_res_down_url", argResDownUrl)
        arguments.putString("book_chap_Down_url", argChapDownUrl)
        arguments.putString("source", source)
    }


    companion object {
        /**
         * RecommendBean对象转为ShortBookBrowserParam
         * */
        fun convertRecommendBookInfo(recommendBean: RecommendBean)=BraneToBrowserParam(
            bookId = recommendBean.bookId?.toInt() ?: 0,
            source = "",
            intro = recommendBean.bookDescription ?: "",
            path = "",
            argDeepLink = null,
            argDeepLinkSource = null,
            argResDownUrl = recommendBean.phonePreloadingFile,
            argChapDownUrl = recommendBean.firstChapterUrl
        )
    }
}
