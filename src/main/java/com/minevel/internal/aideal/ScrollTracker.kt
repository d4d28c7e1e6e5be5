/*
 * Connects a scrollable view to BehaviorLogger. bindScrollView attaches a listener suited to the
 * view type, which reports height, width and a vertical offset to logScroll. Passing null detaches
 * the listener from the view bound last. handleTouchEvent feeds raw touches to a gesture detector
 * and a scale detector that share one GestureListener, whose callbacks record nothing.
 */
package com.minevel.internal.aideal

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.GridView
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView

internal class ScrollTracker(context: Context, private val behaviorLogger: BehaviorLogger) {
    private val gestureListener = GestureListener()
    private val scaleDetector = ScaleGestureDetector(context, gestureListener)
    private val gestureDetector = GestureDetector(context, gestureListener)
    /**
     * Kept so it can be removed later, because RecyclerView allows many listeners. The other view
     * types use the View's single scroll-change slot, which null clears.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null

    fun handleTouchEvent(event: MotionEvent) {
        gestureDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
    }

    fun bindScrollView(scrollView: View?) {
        if (scrollView == null) {
            // With nothing bound, unbinding does nothing.
            val oldView = gestureListener.targetView ?: return
            if (oldView is RecyclerView) {
                val listener = scrollListener
                if (listener != null) {
                    oldView.removeOnScrollListener(listener)
                }
            } else if (oldView is WebView || oldView is ListView || oldView is GridView || oldView is AbsListView) {
                oldView.setOnScrollChangeListener(null)
            }
        } else {
            gestureListener.targetView = scrollView
            if (scrollView is RecyclerView) {
                val listener = object : RecyclerView.OnScrollListener() {
                    // The listener drops its first onScrolled callback and logs every later one.
                    private var skipNextScroll = true
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) = Unit
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        if (skipNextScroll) {
                            skipNextScroll = false
                        } else {
                            // For RecyclerView, the height reported is the total scroll range and
                            // scrollY is the computed offset, not the view's own size.
                            behaviorLogger.logScroll(recyclerView.computeVerticalScrollRange(), recyclerView.width, recyclerView.computeVerticalScrollOffset())
                        }
                    }
                }
                scrollView.addOnScrollListener(listener)
                scrollListener = listener
            } else if (scrollView is WebView) {
                scrollView.setOnScrollChangeListener { view, _, scrollY, _, _ ->
                    val wv = view as WebView
                    behaviorLogger.logScroll(wv.contentHeight, wv.width, scrollY)
                }
            } else if (scrollView is ListView) {
                // Lists report the view's own height and an estimated offset, not the callback's y
                // argument.
                scrollView.setOnScrollChangeListener { view, _, _, _, _ ->
                    val lv = view as ListView
                    behaviorLogger.logScroll(lv.height, lv.width, listScrollOffset(lv))
                }
            } else if (scrollView is GridView) {
                scrollView.setOnScrollChangeListener { view, _, _, _, _ ->
                    val gv = view as GridView
                    behaviorLogger.logScroll(gv.height, gv.width, listScrollOffset(gv))
                }
            } else if (scrollView is AbsListView) {
                scrollView.setOnScrollChangeListener { view, _, _, _, _ ->
                    val alv = view as AbsListView
                    behaviorLogger.logScroll(alv.height, alv.width, listScrollOffset(alv))
                }
            }
        }
    }

    // List views move their children instead of their own scroll offset; estimate it from the
    // first visible child.
    private fun listScrollOffset(list: AbsListView): Int {
        // An empty list reports 0.
        val first = list.getChildAt(0) ?: return 0
        // A GridView row holds numColumns items; maxOf keeps the divisor at least 1 when
        // numColumns is 0 or AUTO_FIT (-1).
        val columns = if (list is GridView) maxOf(list.numColumns, 1) else 1
        // With firstVisiblePosition 7, 3 columns, row height 100 and top -40, the offset is 2*100
        // + 40 = 240, assuming rows of equal height.
        return (list.firstVisiblePosition / columns) * first.height - first.top
    }
}
