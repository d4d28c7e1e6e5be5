/*
 * Buffers scroll and visibility events as JSON strings and sends them to the socket in batches.
 * Both loggers append under the object's lock and share the last size and scroll position, so a
 * visibility event repeats the latest geometry. start() resets state and schedules flush() on a
 * non-daemon Timer, first at once and then every 3000 ms; stop() cancels it. flush() is also
 * called directly, for example when the app goes to background.
 */
package com.minevel.internal.aideal

import java.util.Timer
import java.util.TimerTask
import org.json.JSONArray
import org.json.JSONObject

/**
 * Records user behavior events and sends them over the socket in batches.
 */
internal class BehaviorLogger(private val systemTimer: EventBuffer,
                              private val socket: AiDealSocket) {
    private var pendingEvents = JSONArray()
    private var lastEventTime = 0L
    private var lastHeight = 0
    private var lastWidth = 0
    private var lastScrollY = 0
    private var flushTimer: Timer? = null

    @Synchronized
    fun logScroll(height: Int, width: Int, scrollY: Int) {
        val now = systemTimer.currentTimeMillis()
        val duration = now - lastEventTime
        // Events less than 50 ms after the previous event of either kind are dropped, and state is
        // left unchanged.
        if (duration < 50L) {
            return
        }
        // Within 500 ms, diff is the change since the last kept event. For example, y=200 at 1000
        // ms and then y=350 at 1300 ms gives 150; the same move at 1600 ms gives 0.
        val diff = if (duration < 500L) {
            scrollY - lastScrollY
        } else {
            0
        }
        lastEventTime = now
        lastHeight = height
        lastWidth = width
        lastScrollY = scrollY
        val event = buildEventArray(now, EventName.SCROLL, VisibilityState.VISIBLE, height, width, scrollY, diff)
        // The event is stored as a string, so the batch is an array of strings rather than nested
        // arrays.
        pendingEvents.put(event.toString())
    }

    @Synchronized
    fun logVisibility(state: VisibilityState) {
        lastEventTime = systemTimer.currentTimeMillis()
        val event = buildEventArray(lastEventTime, EventName.VISIBILITY, state, lastHeight, lastWidth, lastScrollY, 0)
        pendingEvents.put(event.toString())
    }

    private fun buildEventArray(timeStamp: Long,
                                eventName: EventName,
                                visibility: VisibilityState,
                                height: Int,
                                width: Int,
                                scrollY: Int,
                                diff: Int): JSONArray {
        // The layout is positional: timestamp, {name: true}, visibility, height, width, 0,
        // scrollY, 0, diff.
        val array = JSONArray()
        array.put(timeStamp)
        val eventJson = JSONObject()
        eventJson.put(eventName.toString(), true)
        array.put(eventJson)
        array.put(visibility.toString())
        array.put(height)
        array.put(width)
        array.put(0)
        array.put(scrollY)
        array.put(0)
        array.put(diff)
        return array
    }

    @Synchronized
    private fun reset() {
        lastEventTime = 0L
        lastHeight = 0
        lastWidth = 0
        lastScrollY = 0
        pendingEvents = JSONArray()
    }

    /**
     * An empty batch is never sent, and the buffer is replaced before the send.
     */
    fun flush() {
        val batch = synchronized(this) {
            if (pendingEvents.length() == 0) {
                return
            }
            // The buffer is swapped under the lock and sent outside it, so logging is not blocked
            // while the socket sends.
            pendingEvents.also { pendingEvents = JSONArray() }
        }
        socket.send(batch)
    }

    fun start() {
        reset()
        flushTimer?.cancel()
        val timer = Timer("behaviorLogger", false)
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                flush()
            }
        }, 0, FLUSH_INTERVAL)
        flushTimer = timer
    }

    fun stop() {
        flushTimer?.cancel()
        flushTimer = null
    }

    companion object {
        private const val FLUSH_INTERVAL = 3000L
    }
}
