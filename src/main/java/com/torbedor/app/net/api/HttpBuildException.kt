/*
 * Build-stage HTTP error that always carries CODE_PARSE_NO_GENERIC_TYPE (-2).
 */
package com.torbedor.app.net.api

class HttpBuildException(message: String? = null, cause: Throwable? = null) : HttpException(CODE_PARSE_NO_GENERIC_TYPE, message, cause)
