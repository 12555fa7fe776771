package app.net.api

import com.torbedor.app.net.api.HttpException

interface RequestListener2 {
    fun onSuccess(response: HttpResponse)
    fun onFail(e: HttpException)
}
