package com.torbedor.readnovel.init.http

import params.ParamsHolder

/**
 * Adds the common parameters to a request's query, body or header map; values the request set
 * itself are kept.
 */
object AppendParams {
    fun appendP(params: Map<String, String?>, inBody: Boolean) {
        val target = params as? MutableMap<String, String?> ?: return
        for ((k, v) in ParamsHolder.getParamsMap()) {
            if (target[k].isNullOrEmpty()) target[k] = v
        }
    }
}
