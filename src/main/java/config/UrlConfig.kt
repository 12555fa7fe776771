/*
 * The web pages' addresses the earlier reader's web view compares against: the home page is the
 * app's host (ApiUrls.HOST).
 */
package config

class UrlConfig private constructor() {

    fun getHomeUrl(): String = ApiUrls.HOST

    companion object {
        private val instance = UrlConfig()

        @JvmStatic
        fun getInstance(): UrlConfig = instance
    }
}
