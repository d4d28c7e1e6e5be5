/*
 * Fetches a user-server JSON response over HTTP and falls back to a cached copy when the request
 * fails. The two-argument constructor wires up storage and reads the server base URL once.
 * fetchUserServer checks that URL, gathers the notification and exit-push flags, builds a query
 * URL through buildUserServerUrl, checks that it parses and then issues a GET with a 10-second
 * read timeout. A non-null reply is cached and passed to the response callback. A null reply or a
 * failure first delivers cached data if there is any, then calls the error callback.
 */
package com.minevel.aiqua.sdk

import android.app.Application
import android.content.Context
import android.net.Uri
import com.minevel.aiqua.sdk.notification.MinevelNotificationManager
import com.minevel.aiqua.sdk.repo.ConfigRepository
import com.minevel.common.MinevelLogger
import com.minevel.common.CacheStorage
import com.minevel.common.rest.RestClient
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class UserServerFetcher() {
  private lateinit var application: Application
  private lateinit var restClient: RestClient
  private lateinit var cacheStorage: CacheStorage
  private lateinit var preferenceRepository: ConfigRepository
  /**
   * Read only once, in the constructor, so a later change stored in ConfigRepository is not seen
   * by an existing instance. It stays null for an instance built with the no-argument constructor.
   */
  private var userServerUrl: String? = null

  constructor(application: Application, restClient: RestClient) : this() {
    this.application = application
    this.restClient = restClient
    cacheStorage = CacheStorage(application)
    preferenceRepository = ConfigRepository(application)
    userServerUrl = preferenceRepository.getUserServerUrl()
  }

  private fun getCachedUserServer(): JSONObject? {
    return cacheStorage.getJSONObject("user_server", null)
  }

  private fun cacheUserServer(response: JSONObject) {
    // Stored under the same key that getCachedUserServer reads, with 300 passed as CacheStorage's
    // expiry argument.
    cacheStorage.putJSONObject("user_server", response, 300)
  }

  fun fetchUserServer(
    fetchInApp: Boolean,
    fetchGeofence: Boolean,
    response: (JSONObject) -> Unit,
    error: (Throwable) -> Unit
  ) {
    val serverUrl = userServerUrl
    // Returns before any lateinit field is touched, so an instance without a stored URL only
    // reports InvalidUrl.
    if (serverUrl == null) {
      MinevelLogger.Loggers.e("user server url is null")
      error.invoke(FetchError.InvalidUrl)
      return
    }

    val pushNotifications = MinevelNotificationManager.getInstance(application).areNotificationsEnabled()
    // exitPush is true when the stored exit-push setting is empty and false when it holds any
    // text.
    val exitPush = preferenceRepository.getExitPushSetting().isEmpty()
    val fetchURL = Companion.buildUserServerUrl(
      application, preferenceRepository, serverUrl,
      fetchInApp, fetchGeofence, pushNotifications, exitPush
    )

    // The URL object is built only to check the string and is then discarded.
    try { URL(fetchURL) }
    catch (e: MalformedURLException) {
      MinevelLogger.Loggers.e(e, "URL: $fetchURL is invalid")
      error.invoke(FetchError.InvalidUrl)
      return
    }

    // On failure, cached data (if any) is still delivered before the error is reported
    restClient.get(
      fetchURL, null,
      { json, _ ->
        if (json == null) {
          val data = getCachedUserServer()
          if (data != null) {
            response.invoke(data)
            MinevelLogger.Loggers.e("User server fetching error, using cache data")
          }
          // The error is reported even after cached data was delivered, so a caller may get
          // response and then error for the same call.
          error.invoke(FetchError.NoData)
        } else {
          // Only a non-null reply refreshes the cache.
          cacheUserServer(json)
          response.invoke(json)
        }
      }, {
        val data = getCachedUserServer()
        if (data != null) {
          response.invoke(data)
          MinevelLogger.Loggers.e("User server fetching error, using cache data")
        }
        error.invoke(it)
      },
      readTimeoutSec = 10
    )
  }

  sealed class FetchError : Exception() {
    object InvalidUrl : FetchError()
    object NoData : FetchError()
  }

  companion object {
    @JvmStatic
    fun buildUserServerUrl(
      context: Context,
      preferenceRepository: ConfigRepository,
      userServerUrl: String,
      inApp: Boolean,
      geofence: Boolean,
      pushNotifications: Boolean,
      exitPush: Boolean
    ): String {
      val firstLaunchTime = preferenceRepository.getFirstLaunchTime()
      val currentTime = System.currentTimeMillis()
      // Worked example: a first launch 23 hours ago gives a difference below 86,400,000 ms, so
      // firstTime is "1". At 25 hours it is "0".
      val isFirstTime = (currentTime - firstLaunchTime) < TimeUnit.DAYS.toMillis(1)

      val appId = preferenceRepository.getAppId()
      val userId = AiquaUtils.getUserId(context)

      val userServerUri = Uri.parse(userServerUrl)
      // appendQueryParameter encodes each value and keeps any query already present in
      // userServerUrl. The new parameters are added after it.
      return userServerUri.buildUpon()
        .appendQueryParameter("device", "android")
        .appendQueryParameter("appId", appId)
        .appendQueryParameter("userId", userId.toString())
        .appendQueryParameter("inapp", if (inApp) "1" else "0")
        .appendQueryParameter("geofencing", if (geofence) "1" else "0")
        .appendQueryParameter("pushNotifications", if (pushNotifications) "1" else "0")
        .appendQueryParameter("exitPush", if (exitPush) "1" else "0")
        .appendQueryParameter("firstTime", if (isFirstTime) "1" else "0")
        .toString()
    }
  }
}
