/*
 * Parse-stage error: the body could not be read or the server answered with a non-zero code.
 */
package com.torbedor.app.net.api

class HttpParseException(code: Int, message: String? = null, cause: Throwable? = null) : HttpException(code, message, cause)
