/*
 * Defines asynchronous GET and POST calls whose results arrive through callbacks: response
 * receives the JSON body, which may be null, plus the response headers, and error receives any
 * failure.
 */
package com.minevel.common.rest

import org.json.JSONObject

interface RestClient {
    /**
     * The message joins code and text, e.g. 500 and "oops" give "500 oops".
     */
    class HttpStatusException(val statusCode: Int, val statusMessage: String) : Exception("$statusCode $statusMessage")
    class MessageException(message: String) : Exception(message)

    fun get(
        url: String,
        headers: Map<String, String>?,
        response: (JSONObject?, Map<String, List<String>>) -> Unit,
        error: (Throwable) -> Unit,
        connectTimeoutSec: Int? = null,
        readTimeoutSec: Int? = null,
    )

    fun post(
        url: String,
        headers: Map<String, String>?,
        request: JSONObject?,
        response: (JSONObject?, Map<String, List<String>>) -> Unit,
        error: (Throwable) -> Unit,
        connectTimeoutSec: Int? = null,
        readTimeoutSec: Int? = null,
    )
}
