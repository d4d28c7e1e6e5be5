package com.minevel.internal.aiqua

import android.net.Uri
import com.minevel.common.MinevelLogger
import com.minevel.sdk.aiqua.Aiqua

/**
 * AIQUA before it is configured: keeps the last app visibility and the links the app was opened
 * with, and hands them to the configured module.
 */
internal class UnreadyAiqua : Aiqua {
    private var pendingVisibility: Boolean? = null
    private val pendingUris = mutableListOf<Uri>()

    @Synchronized
    fun setAppVisibility(visible: Boolean) {
        MinevelLogger.d("set app visibility before AIQUA is configured (pending): %b", visible)
        pendingVisibility = visible
    }

    @Synchronized
    fun handleUri(uri: Uri) {
        MinevelLogger.d("handle uri before AIQUA is configured (pending): %s", uri)
        pendingUris.add(uri)
    }

    @Synchronized
    fun applyPending(sink: AiquaEventSink) {
        pendingVisibility?.let { sink.setAppVisibility(it) }
        pendingUris.forEach { sink.handleUri(it) }
        pendingVisibility = null
        pendingUris.clear()
    }
}
