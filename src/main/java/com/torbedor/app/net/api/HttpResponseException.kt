/*
 * Response-stage error, carrying the HTTP status code (400 and above).
 */
package com.torbedor.app.net.api

class HttpResponseException(code: Int, message: String? = null, cause: Throwable? = null) : HttpException(code, message, cause)
