package com.minevel.internal.util

import android.content.Context
import com.minevel.aiqua.sdk.AiquaUtils
import com.minevel.common.MinevelLogger
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Files downloaded from URLs (creative images), kept in the app's cache folder under the hash of
 * their URL.
 */
object UrlFileCache {
    private fun fileFor(context: Context, url: String): File =
        File(File(context.cacheDir, "minevel_url_cache"), AiquaUtils.hashOf(url))

    /** The cached file of [url], or null when it has not been fetched. */
    fun getFile(context: Context, url: String?): File? {
        if (url.isNullOrEmpty()) return null
        return fileFor(context, url).takeIf { it.isFile && it.length() > 0 }
    }

    /** The file of [url], downloaded first when not cached (blocking); null on failure. */
    fun fetch(context: Context, url: String?): File? {
        if (url.isNullOrEmpty()) return null
        getFile(context, url)?.let { return it }
        val file = fileFor(context, url)
        val temp = File(file.parentFile, file.name + ".tmp")
        var connection: HttpURLConnection? = null
        return try {
            file.parentFile?.mkdirs()
            connection = URL(url).openConnection() as HttpURLConnection
            connection.connectTimeout = 15_000
            connection.readTimeout = 15_000
            if (connection.responseCode !in 200..299) return null
            connection.inputStream.use { input -> temp.outputStream().use { input.copyTo(it) } }
            if (temp.renameTo(file)) file else null
        } catch (e: Throwable) {
            MinevelLogger.d(e, "fetch failed: %s", url)
            null
        } finally {
            temp.delete()
            connection?.disconnect()
        }
    }
}
