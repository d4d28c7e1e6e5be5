/*
 * Loads an image from a URL through UrlFileCache, decodes it off the main thread, and draws it
 * scaled to cover a view, optionally clipped to a centered circle with a shadow. The host passes
 * view sizes through onSizeChanged and calls draw with its canvas. While running, draw schedules
 * invalidateRunnable through the weakly held Drawable.Callback every FRAME_DURATION milliseconds,
 * and that loop drives the animation. The running flag set by start and stop is shared with
 * loadUrl, so start may come before loading finishes.
 */
package com.minevel.aiqua.sdk.inapp.ui

import androidx.core.content.ContextCompat
import com.minevel.common.MinevelLogger.Loggers.d
import com.minevel.internal.util.UrlFileCache
import com.quantumgraph.qg.R
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Movie
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.SystemClock
import java.io.File
import java.io.FileInputStream
import java.lang.ref.WeakReference
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GifPlayer {
    private var drawable: Drawable? = null
    /**
     * Held weakly so a pending frame callback does not keep the host alive; once it is collected,
     * scheduling and invalidation do nothing.
     */
    private var callbackRef: WeakReference<Drawable.Callback>? = null

    /**
     * Requested playback state, kept even while no drawable is loaded yet.
     */
    private var running = false

    private var gifWidth = 0
    private var gifHeight = 0
    private var viewWidth = 0
    private var viewHeight = 0

    /**
     * Zero means layout is not ready, and draw then skips drawing entirely.
     */
    private var scale = 0f
    private var offsetX = 0f
    private var offsetY = 0f

    /**
     * A positive value switches draw to circle mode; zero or less draws the full rectangle.
     */
    private var diameter: Int = 0
    private var circleBitmap: Bitmap? = null
    private var circleCanvas: Canvas? = null
    private var imagePaint: Paint? = null
    private var shadowPaint: Paint? = null

    fun getDrawable(): Drawable? {
        return drawable
    }

    /**
     * Acts only once running is false, which is why stop clears the flag before calling it.
     */
    private fun stopPlayback() {
        if (running) {
            return
        }
        val drawable = drawable
        drawable?.let {
            if (it is GifDrawable) {
                it.stopAnimation()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                (it as? AnimatedImageDrawable)?.stop()
            }
        }
    }

    fun stop() {
        if (!running) {
            return
        }
        d("stop")
        running = false
        stopPlayback()
    }

    private fun startPlayback() {
        // Acts only when running is true. loadUrl calls this after decoding, so a start issued
        // before the load completes takes effect then, and a player that was never started stays
        // idle.
        if (!running) {
            return
        }
        val drawable = drawable
        drawable?.let {
            if (it is GifDrawable) {
                it.startAnimation()
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                (it as? AnimatedImageDrawable)?.let {
                    AnimatedImageHelper.beforeStart(it)
                    it.start()
                }
            }
        }
    }

    fun start() {
        if (running) {
            return
        }
        d("start")
        running = true
        startPlayback()
    }

    private fun isAnimatable(drawable: Drawable): Boolean {
        if (drawable is GifDrawable) {
            return true
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return drawable is AnimatedImageDrawable
        }
        return false
    }

    /**
     * Returns null when the file can't be opened, decoding throws, or decodeStream yields no
     * movie; every Throwable is logged and swallowed.
     */
    private fun decodeMovie(file: File): GifDrawable? {
        val movie = try {
            FileInputStream(file).use { Movie.decodeStream(it) }
        } catch (e: Throwable) {
            d(e, "load movie failed: %s", file)
            null
        }
        if (movie == null) {
            return null
        }
        return GifDrawable(movie)
    }

    private fun decodeFile(file: File): Drawable? {
        // Below API 28 the file is first tried as a Movie; from API 28 on, or when that fails, the
        // generic Drawable decoder is used.
        val result = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            decodeMovie(file)
        } else {
            null
        }
        if (result != null) {
            return result
        }
        return try {
            FileInputStream(file).use { Drawable.createFromStream(it, null) }
        } catch (e: Throwable) {
            d(e, "load drawable failed: %s", file)
            null
        }
    }

    fun loadUrl(
        context: Context, url: String, callback: Drawable.Callback, diameter: Int,
        loadedCallback: Runnable?, errorCallback: Runnable?) {
        // Runs on the main thread; only the cache lookup and decoding move to Dispatchers.IO, so
        // the field updates and callbacks below happen on main.
        CoroutineScope(Dispatchers.Main).launch {
            d("load: %s, %d", url, diameter)
            callbackRef = WeakReference(callback)
            this@GifPlayer.diameter = diameter
            drawable = withContext(Dispatchers.IO) {
                UrlFileCache.getFile(context, url)?.let { decodeFile(it) }
            }
            drawable?.let {
                gifWidth = it.intrinsicWidth
                gifHeight = it.intrinsicHeight
                // Bounds at intrinsic size keep the drawable in image coordinates; draw maps them
                // onto the view with translate and scale.
                it.setBounds(0, 0, gifWidth, gifHeight)
            }
            updateLayout(context)
            if (getDrawable() != null) {
                d("load url success: %b, %s, %s", running, getDrawable(), url)
                startPlayback()
                loadedCallback?.run()
            } else {
                d("load url failed: %s", url)
                errorCallback?.run()
            }
        }
    }

    fun draw(canvas: Canvas) {
        val drawable = drawable ?: return
        if (scale == 0f) {
            return
        }
        if (diameter > 0) {
            val circleBitmap = circleBitmap ?: return
            val circleCanvas = circleCanvas ?: return
            val imagePaint = imagePaint ?: return
            val shadowPaint = shadowPaint ?: return
            // Cleared every frame so transparent parts of the image don't show earlier frames.
            circleBitmap.eraseColor(Color.TRANSPARENT)
            circleCanvas.save()
            circleCanvas.translate(offsetX, offsetY)
            circleCanvas.scale(scale, scale)
            drawable.draw(circleCanvas)
            circleCanvas.restore()
            // The shadow paint's own color is transparent, so this circle adds only its shadow.
            // The next circle fills with imagePaint, whose BitmapShader samples the offscreen
            // frame at the same view coordinates, clipping the image to the circle.
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, diameter / 2f, shadowPaint)
            canvas.drawCircle(viewWidth / 2f, viewHeight / 2f, diameter / 2f, imagePaint)
        } else {
            canvas.save()
            canvas.translate(offsetX, offsetY)
            canvas.scale(scale, scale)
            drawable.draw(canvas)
            canvas.restore()
        }
        // Unscheduling first avoids stacking pending invalidates; at 30 ms this gives about 33
        // redraws a second, each redraw scheduling the next.
        if (running && isAnimatable(drawable)) {
            callbackRef?.get()?.unscheduleDrawable(drawable, invalidateRunnable)
            callbackRef?.get()?.scheduleDrawable(drawable, invalidateRunnable, SystemClock.uptimeMillis() + FRAME_DURATION)
        }
    }

    fun onSizeChanged(context: Context, width: Int, height: Int) {
        if (viewWidth == width && viewHeight == height) {
            return
        }
        d("size changed: %dx%d -> %dx%d", viewWidth, viewHeight, width, height)
        this.viewWidth = width
        this.viewHeight = height
        updateLayout(context)
    }

    private fun updateLayout(context: Context) {
        // Any unknown dimension leaves scale at zero, the signal draw uses to skip.
        if (viewWidth == 0 || viewHeight == 0 || gifWidth == 0 || gifHeight == 0) {
            scale = 0f
            offsetX = 0f
            offsetY = 0f
            return
        }
        // Scale the image so that it covers the whole view, centered.
        val maxWidthRatio = gifWidth.toFloat() / viewWidth
        val maxHeightRatio = gifHeight.toFloat() / viewHeight
        // The smaller ratio wins, so the image covers the view. Example: a 200x100 image in a
        // 300x300 view gives ratios 0.667 and 0.333, so scale is 3 and the image is drawn at
        // 600x300 with offsetX -150 and offsetY 0, cropping the sides.
        scale = 1f / min(maxWidthRatio, maxHeightRatio)
        offsetX = (viewWidth - gifWidth * scale) / 2f
        offsetY = (viewHeight - gifHeight * scale) / 2f
        d("draw information: %f, %fx%f, %dx%d, %dx%d",
            scale, offsetX, offsetY, viewWidth, viewHeight, gifWidth, gifHeight)
        if (diameter > 0) {
            // A new view-sized bitmap and canvas replace the previous ones on every layout change
            // in circle mode.
            val bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
            val config = ShadowConfig(context)
            circleCanvas = Canvas(bitmap)
            imagePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
            shadowPaint = Paint().apply {
                color = Color.TRANSPARENT
                setShadowLayer(
                    config.shadowRadius(),
                    config.shadowDx(),
                    config.shadowDy(),
                    ContextCompat.getColor(context, R.color.inapp_shadow)
                )
            }
            d("diameter: %d, %f, %f, %f", diameter, config.shadowRadius(), config.shadowDx(), config.shadowDy())
            circleBitmap = bitmap
        }
    }

    /**
     * Invalidating makes the host redraw, and draw schedules this runnable again; the loop ends
     * once running is false or the drawable is not animatable.
     */
    private val invalidateRunnable = Runnable {
        drawable?.let { callbackRef?.get()?.invalidateDrawable(it) }
    }

    companion object {
        private const val FRAME_DURATION = 30L
    }
}
