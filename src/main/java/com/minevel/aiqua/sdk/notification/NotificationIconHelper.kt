/*
 * Finds the icon used for notifications. It first looks for an app resource named ic_notification,
 * as a drawable and then as a mipmap, and falls back to the app's launcher icon. Results come as
 * resource ids, with 0 meaning none, or as bitmaps drawn onto an ARGB_8888 canvas, with null
 * meaning none. resizeBitmap shrinks a bitmap to fit a maximum side length.
 */
package com.minevel.aiqua.sdk.notification

import androidx.core.content.res.ResourcesCompat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.Drawable

import com.minevel.common.MinevelLogger

internal object NotificationIconHelper {
    @JvmStatic
    fun getAppIconBitmap(context: Context, drawBackground: Boolean): Bitmap? {
        // An icon id of 0 means the app declares no icon, so there is nothing to render.
        if (context.applicationInfo.icon == 0) {
            return null
        }
        val appIcon = context.packageManager.getApplicationIcon(context.packageName)
        return drawableToBitmap(appIcon, drawBackground)
    }

    @JvmStatic
    fun getSmallIconBitmap(context: Context): Bitmap? {
        // Prefers ic_notification, then the app icon, both drawn without an adaptive background; a
        // null result is logged as an error.
        return getNotificationIconBitmap(context, false) ?: getAppIconBitmap(context, false) ?: run {
            MinevelLogger.Loggers.e("Failed to get small notification icon since app icon and ic_notification don't exist")
            null
        }
    }

    @JvmStatic
    fun getSmallIconResId(context: Context): Int {
        val notificationIconResId = findNotificationIconResId(context)
        val appIconResId = context.applicationInfo.icon
        return when {
            notificationIconResId != 0 -> notificationIconResId
            appIconResId != 0 -> appIconResId
            else -> {
                MinevelLogger.Loggers.e("Failed to get small notification icon since app icon and ic_notification don't exist")
                0
            }
        }
    }

    @JvmStatic
    fun findNotificationIconResId(context: Context): Int {
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package, and that 0 drives the fallback chain.
        val drawableId = getDrawableId(context, "ic_notification")
        val mipmapId = getMipmapId(context, "ic_notification")
        return when {
            drawableId != 0 -> drawableId
            mipmapId != 0 -> mipmapId
            else -> 0
        }
    }

    @JvmStatic
    fun getNotificationIconBitmap(context: Context, drawBackground: Boolean): Bitmap? {
        val resId = findNotificationIconResId(context)
        if (resId == 0) {
            return null
        }
        val drawable = ResourcesCompat.getDrawable(context.resources, resId, null) ?: return null
        return drawableToBitmap(drawable, drawBackground)
    }

    @JvmStatic
    fun getDrawableId(context: Context, value: String): Int {
        return context.resources.getIdentifier(value, "drawable", context.packageName)
    }

    @JvmStatic
    fun getMipmapId(context: Context, value: String): Int {
        return context.resources.getIdentifier(value, "mipmap", context.packageName)
    }

    @JvmStatic
    fun drawableToBitmap(drawable: Drawable, drawBackground: Boolean): Bitmap? {
        return try {
            // A drawable without an intrinsic size reports -1, which makes createBitmap throw; the
            // catch turns that, and any drawing error, into null.
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)

            // Adaptive icons are drawn layer by layer so that the background can be skipped,
            // leaving only the foreground when drawBackground is false.
            if (drawable is AdaptiveIconDrawable) {
                if (drawBackground) {
                    drawable.background.draw(canvas)
                }
                drawable.foreground.draw(canvas)
            } else {
                drawable.draw(canvas)
            }

            bitmap
        } catch (@Suppress("TooGenericExceptionCaught") t: Throwable) {
            MinevelLogger.Loggers.d(t, "get bitmap from drawable failed")
            null
        }
    }

    @JvmStatic
    @Suppress("SameParameterValue")
    fun getColorId(context: Context, value: String): Int {
        return context.resources.getIdentifier(value, "color", context.packageName)
    }

    @JvmStatic
    fun resizeBitmap(bitmap: Bitmap?, maxSideLength: Int): Bitmap? {
        return bitmap?.let {
            val width = it.width.toFloat()
            val height = it.height.toFloat()
            val maxLength = maxSideLength.toFloat()
            // Scaling happens only when a side exceeds the limit, and it keeps the aspect ratio:
            // 2000x1000 with limit 500 gives 500x250, and 800x1600 gives 250x500.
            val isLarge = height > maxLength || width > maxLength
            if (isLarge) {
                val (newWidth, newHeight) = if (height > width) {
                    Pair(maxLength * width / height, maxLength)
                } else {
                    Pair(maxLength, maxLength * height / width)
                }
                // If scaling fails, the original bitmap is returned, so the result can still be
                // larger than the limit.
                var resized = it
                try {
                    resized = Bitmap.createScaledBitmap(it, Math.round(newWidth), Math.round(newHeight), true)
                    MinevelLogger.Loggers.d("resize image: %.2fx%.2f -> %.2fx%.2f, %d", width, height, newWidth, newHeight, maxSideLength)
                } catch (@Suppress("TooGenericExceptionCaught") e: Throwable) {
                    MinevelLogger.Loggers.d(e, "resize image failed: %s, %d", resized, maxSideLength)
                }
                resized
            } else {
                it
            }
        }
    }
}
