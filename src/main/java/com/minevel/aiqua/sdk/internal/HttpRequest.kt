/*
 * A request is made with create or createWithBody, given headers and timeouts through chained
 * setters, and then run on the calling thread by execute. With a body the request is a POST that
 * sends the JSON as UTF-8; without one it is a GET. The status code is returned with the text of
 * the matching stream, and the connection is disconnected in every case.
 */
package com.minevel.aiqua.sdk.internal

import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import org.json.JSONObject

/**
 * One blocking HTTP request over [HttpURLConnection]: a GET, or a POST of a JSON body.
 * [execute] never throws; a failure gives status -1 with the exception's class name as text.
 */
class HttpRequest private constructor(private val url: String, private val body: JSONObject?) {
    class Response(
        val statusCode: Int,
        val responseText: String,
        val headers: Map<String, List<String>>,
    )

    /**
     * Insertion order is kept, and a later header with the same name replaces the earlier one. A
     * null value is stored but never sent.
     */
    private val headers = LinkedHashMap<String, String?>()
    private var connectTimeoutSec: Int? = null
    private var readTimeoutSec: Int? = null

    fun header(name: String, value: String?) = apply { headers[name] = value }

    fun connectTimeout(seconds: Int) = apply { connectTimeoutSec = seconds }

    fun readTimeout(seconds: Int) = apply { readTimeoutSec = seconds }

    fun execute(): Response {
        var connection: HttpURLConnection? = null
        return try {
            // Non-ASCII characters (a tag's name in a path) percent-encoded, as the platform's client does.
            connection = URL(URI(url).toASCIIString()).openConnection() as HttpURLConnection
            // Seconds are converted to milliseconds. When no timeout is set, the connection's own
            // default stays in place.
            connectTimeoutSec?.let { connection.connectTimeout = it * 1000 }
            readTimeoutSec?.let { connection.readTimeout = it * 1000 }
            headers.forEach { (name, value) -> if (value != null) connection.setRequestProperty(name, value) }
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            } else {
                connection.requestMethod = "GET"
            }
            val status = connection.responseCode
            // Statuses 200 through 299 read the input stream and any other code reads the error
            // stream. The error stream can be null, and then the text is "".
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            // HttpURLConnection lists the status line under a null key; filtering it out leaves
            // only named headers.
            val responseHeaders = connection.headerFields
                .filterKeys { it != null }
                .mapValues { it.value.toList() }
            Response(status, text, responseHeaders)
        } catch (e: Throwable) {
            // Catching Throwable rather than just IOException means a malformed URL also gives
            // status -1, with a class name such as URISyntaxException as the text.
            Response(-1, e.javaClass.simpleName, emptyMap())
        } finally {
            connection?.disconnect()
        }
    }

    companion object {
        fun create(url: String) = HttpRequest(url, null)

        fun createWithBody(url: String, body: JSONObject) = HttpRequest(url, body)
    }
}
