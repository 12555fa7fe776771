/*
 * Request-stage error that wraps the underlying cause, with code CODE_PARSE_ERROR (-1).
 */
package com.torbedor.app.net.api

class HttpRequestException(cause: Throwable? = null) : HttpException(CODE_PARSE_ERROR, null, cause)
