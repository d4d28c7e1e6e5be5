/*
 * Gesture and scale callbacks shared by ScrollTracker's two detectors. Each callback only returns
 * a constant or does nothing, so no gesture is recorded here. targetView holds the view the
 * tracker last bound.
 */
package com.minevel.internal.aideal

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View

internal class GestureListener : GestureDetector.SimpleOnGestureListener(),
    ScaleGestureDetector.OnScaleGestureListener {
    /**
     * Set by ScrollTracker.bindScrollView and not read in this class.
     */
    var targetView: View? = null
    /**
     * Returning true marks the gesture as handled; ScrollTracker ignores the detectors' return
     * values.
     */
    override fun onDown(event: MotionEvent): Boolean {
        return true
    }

    override fun onShowPress(event: MotionEvent) {
        // do nothing.
    }

    override fun onSingleTapUp(event: MotionEvent): Boolean {
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        return true
    }

    override fun onLongPress(event: MotionEvent) {
        // do nothing.
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        return true
    }

    /**
     * Returning false tells ScaleGestureDetector the event was not consumed, so its scale factor
     * keeps accumulating from the last consumed event.
     */
    override fun onScale(detector: ScaleGestureDetector): Boolean {
        return false
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        // do nothing.
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTap(event: MotionEvent): Boolean {
        return true
    }

    override fun onDoubleTapEvent(event: MotionEvent): Boolean {
        return true
    }
}
