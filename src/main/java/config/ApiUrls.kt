/*
 * URLs the reader builds outside the HTTP layer's own requests, all on the app's host
 * (http().getHostPath(), the sandbox URL setting in debug builds). Read on each use, so a changed
 * host setting applies at once.
 */
package config

import com.torbedor.app.net.api.http

object ApiUrls {
    val HOST: String get() = http().getHostPath()
    val BASE_URL: String get() = HOST
    val baseUrl: String get() = HOST
    val BOOK_HOST: String get() = HOST

    /** The book id is appended; the answer's body maps the id to {"pic": cover image URL}. */
    val BOOK_COVER_URL: String get() = "$HOST/resource/open/book/cover?book_id="

    val CHAP_LIST_URL: String get() = "$HOST/resource/open/book/book_and_chapter_urls"
    val URL_CHAP_LIST_NEW: String get() = "$HOST/resource/open/book/chapter_list"

    val EPUB_HEAD_DOWNLOAD_URL: String get() = "$HOST/resource/open/epub/head"
    val EPUB_ZIP_DOWNLOAD_URL: String get() = "$HOST/resource/open/epub/zip"
    val EPUB_RES_DOWNLOAD_URL: String get() = "$HOST/resource/open/epub/res"

    val URL_DRM_CHAP_TOKEN: String get() = "$HOST/resource/open/drm/chapter_token"
    val URL_DRM_TIMESTAMP: String get() = "$HOST/resource/open/drm/timestamp"

    val URL_CHAP_FEE_PREVIEW: String get() = "$HOST/trade/open/order/pay/chapter"
}
