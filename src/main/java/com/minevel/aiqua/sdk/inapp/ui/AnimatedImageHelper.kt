package com.minevel.aiqua.sdk.inapp.ui

import android.graphics.drawable.AnimatedImageDrawable
import android.os.Build
import androidx.annotation.RequiresApi

internal object AnimatedImageHelper {
    /** An in-app GIF loops for as long as it is shown. */
    @RequiresApi(Build.VERSION_CODES.P)
    fun beforeStart(drawable: AnimatedImageDrawable) {
        drawable.repeatCount = AnimatedImageDrawable.REPEAT_INFINITE
    }
}
