package com.minevel.internal.aideal

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.Window

/**
 * Put in place of a watched screen's window callback: touches also go to a [ScrollTracker] bound
 * to the screen's scrollable view; everything else is handed to the callback it replaced, which
 * [restore] puts back.
 */
internal class BehaviorWindowCallback(
    context: Context,
    window: Window,
    behaviorLogger: BehaviorLogger,
    scrollView: View?
) : Window.Callback by window.callback {
    private val original: Window.Callback = window.callback
    private val scrollTracker = ScrollTracker(context, behaviorLogger).also { it.bindScrollView(scrollView) }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        scrollTracker.handleTouchEvent(event)
        return original.dispatchTouchEvent(event)
    }

    fun restore(window: Window) {
        scrollTracker.bindScrollView(null)
        window.callback = original
    }
}
