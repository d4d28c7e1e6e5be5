package com.minevel.internal.common

/**
 * Told when the app comes to the foreground or goes to the background; pausing and resuming the
 * SDK count as the same.
 */
interface ForegroundListener {
    fun onForeground()

    fun onBackground()

    fun pause() = onBackground()

    fun resume() = onForeground()
}
