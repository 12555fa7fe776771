/*
 * Sealed base for the networking errors, where each subclass fixes its own code and stage. Request
 * and response can be attached after construction to help with diagnosis.
 */
package com.torbedor.app.net.api

import app.net.api.HttpRequest
import app.net.api.HttpResponse

sealed class HttpException(val code: Int, message: String? = null, cause: Throwable? = null) : Exception(message, cause) {
    open var request: HttpRequest? = null
    open var response: HttpResponse? = null

    /**
     * Set once during construction from the concrete subclass. The when is exhaustive over the
     * sealed subclasses, so a new subclass needs a new branch here.
     */
    val stage: Int = when (this) {
        is HttpRequestException -> STAGE_REQUEST
        is HttpResponseException -> STAGE_RESPONSE
        is HttpParseException    -> STAGE_PARSE
        is HttpBuildException    -> STAGE_BUILD
    }

    companion object {
        const val CODE_PARSE_ERROR            = -1
        const val CODE_PARSE_NO_GENERIC_TYPE  = -2
        const val CODE_PARSE_ERROR_ON_LISTENER = -3
        const val STAGE_BUILD                 = 1
        const val STAGE_REQUEST               = 2
        const val STAGE_RESPONSE              = 3
        const val STAGE_PARSE                 = 4
    }
}
