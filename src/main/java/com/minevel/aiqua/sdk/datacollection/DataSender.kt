/*
 * Posts a JSON payload to a per-app data endpoint and keeps a stored failure count in
 * ConfigRepository. getUrl builds the endpoint from the stored base URL and app id, or returns an
 * empty string when either is missing. sendData checks that string, sends it with authentication
 * headers and a 30-second read timeout, and reads the reply's success flag. Every failure path
 * adds one to the count before calling error. Success calls response(true) and leaves the count
 * unchanged.
 */
package com.minevel.aiqua.sdk.datacollection

import android.content.Context
import com.minevel.aiqua.sdk.AiquaUtils
import com.minevel.aiqua.sdk.repo.ConfigRepository
import com.minevel.common.MinevelLogger
import com.minevel.common.rest.RestClient
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONException
import org.json.JSONObject

class DataSender(private val context: Context, private val restClient: RestClient) {
  private val preferenceRepository = ConfigRepository(context)

  private fun getAppId(): String {
    return preferenceRepository.getAppId()
  }

  fun setRetryCount(value: Long) {
    preferenceRepository.setDataSendFailureCount(value)
  }

  fun getRetryCount(): Long {
    return preferenceRepository.getDataSendFailureCount()
  }

  fun getUrl(): String {
    // An empty string stands for missing configuration. URL("") throws MalformedURLException, so
    // sendData turns it into InvalidUrl.
    val baseUrl = preferenceRepository.getDataServerUrl() ?: return ""
    if (getAppId() == "") {
      return ""
    }
    // Worked example: base "B" and app id "42" give "B/42/data/".
    return "$baseUrl/${getAppId()}/data/"
  }

  fun sendData(
    data: JSONObject,
    response: (Boolean) -> Unit,
    error: (Throwable) -> Unit
  ) {
    try { URL(getUrl()) }
    catch (e: MalformedURLException) {
      MinevelLogger.Loggers.e(if (getUrl().isEmpty()) "Empty URL" else "Invalid URL")
      setRetryCount(getRetryCount() + 1L)
      error.invoke(SendError.InvalidUrl)
      return
    }

    // The appSecret header value is derived from the app id by AiquaUtils.
    val values = mapOf(
      "Content-Type" to "application/json",
      "appSecret" to AiquaUtils.getAppSecret(getAppId()),
      "algorithm" to "SHA256",
      "Package-Name" to context.packageName
    )

    restClient.post(getUrl(), values, data,
      { json, _ ->
        if (json == null) {
          MinevelLogger.Loggers.e("Null response")
          setRetryCount(getRetryCount() + 1L)
          error.invoke(SendError.ServerError)
          return@post
        }

        try {
          // getBoolean throws JSONException if the key is missing or not a boolean. That case is
          // handled the same way as a false flag.
          val isSuccess = json.getBoolean("success")
          if (!isSuccess) {
            MinevelLogger.Loggers.e("Invalid response")
            setRetryCount(getRetryCount() + 1L)
            error.invoke(SendError.ServerError)
            return@post
          }
        } catch (ex: JSONException) {
          MinevelLogger.Loggers.e("Invalid response")
          setRetryCount(getRetryCount() + 1L)
          error.invoke(SendError.ServerError)
          return@post
        }

        response.invoke(true)
      }, {
        // Transport failures pass the original throwable to error, not a SendError.
        MinevelLogger.Loggers.w(it, "Failed to send data to server")
        setRetryCount(getRetryCount() + 1L)
        error.invoke(it)
      },
      readTimeoutSec = 30
    )
  }

  /**
   * ServerError covers a null reply and a false or unreadable success flag. InvalidUrl covers an
   * empty or malformed endpoint.
   */
  sealed class SendError : Exception() {
    object ServerError : SendError()
    object InvalidUrl : SendError()
  }
}
