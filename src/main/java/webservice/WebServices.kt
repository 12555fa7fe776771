package webservice

import com.torbedor.eva.web.api.IWebProvider

object WebServices {
    fun webProvider(): IWebProvider =
        IWebProvider.insOrNull() ?: throw IllegalStateException("no provider at /main/web/provider/")
}
