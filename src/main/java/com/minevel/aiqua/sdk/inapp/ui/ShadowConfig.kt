package com.minevel.aiqua.sdk.inapp.ui

import android.content.Context

/** The shadow under a circular creative, in pixels of [context]'s display. */
internal class ShadowConfig(context: Context) {
    private val density = context.resources.displayMetrics.density

    fun shadowRadius(): Float = 4f * density

    fun shadowDx(): Float = 0f

    fun shadowDy(): Float = 2f * density
}
