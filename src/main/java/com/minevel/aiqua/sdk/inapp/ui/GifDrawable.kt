/*
 * Draws an animated GIF from a Movie, scaled to the drawable's bounds. startAnimation records a
 * start time and invalidates. While running, each draw shows the frame for the elapsed time modulo
 * the movie's duration and then invalidates again, which keeps redraws coming. stopAnimation only
 * clears the flag, so the next draw shows frame time 0 and asks for no more redraws.
 */
package com.minevel.aiqua.sdk.inapp.ui

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Movie
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock

/** A GIF decoded as a [Movie], drawn frame by frame while its animation runs. */
class GifDrawable(private val movie: Movie) : Drawable() {
    private var startTime = 0L
    private var running = false

    fun startAnimation() {
        if (running) return
        running = true
        startTime = SystemClock.uptimeMillis()
        invalidateSelf()
    }

    fun stopAnimation() {
        running = false
    }

    override fun draw(canvas: Canvas) {
        val duration = movie.duration()
        // For example, 2500 ms after the start of a 1000 ms movie, time 500 is shown. A duration
        // of 0 always shows time 0.
        val time = if (running && duration > 0) ((SystemClock.uptimeMillis() - startTime) % duration).toInt() else 0
        movie.setTime(time)
        val width = movie.width()
        val height = movie.height()
        canvas.save()
        if (width > 0 && height > 0) {
            // x and y are scaled separately, so the GIF stretches to fill the bounds without
            // keeping its aspect ratio.
            canvas.scale(bounds.width() / width.toFloat(), bounds.height() / height.toFloat())
        }
        movie.draw(canvas, 0f, 0f)
        canvas.restore()
        if (running) invalidateSelf()
    }

    override fun getIntrinsicWidth(): Int = movie.width()

    override fun getIntrinsicHeight(): Int = movie.height()

    /**
     * Alpha and the color filter are ignored, so the GIF always draws as decoded.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
