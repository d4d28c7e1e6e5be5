/*
 * Turns app foreground and background changes into visibility events while data collection is
 * enabled, and disconnects the socket when it is disabled. The detector calls onStateChanged,
 * which passes real transitions to handleAppState. Enabling collection logs the current state at
 * once rather than waiting for the next change.
 */
package com.minevel.internal.aideal

import com.minevel.common.MinevelLogger.Loggers
import com.minevel.common.MinevelUtil
import com.minevel.common.ApplicationStateDetector

/**
 * Update visibility state when app switches between background and foreground.
 */
internal class AppStateListener(private val socketClient: AiDealSocket,
                                private val behaviorLogger: BehaviorLogger) : ApplicationStateDetector.Listener() {
    /**
     * Starts false, so state changes are ignored until setDataCollectionEnabled(true).
     */
    private var dataCollectionEnabled = false
    /**
     * One Runnable instance, so the same object can be cancelled before it is posted again.
     */
    private val disconnectTask: Runnable = Runnable {
        Loggers.d("disconnect")
        socketClient.disconnect()
    }

    fun setDataCollectionEnabled(enabled: Boolean) {
        Loggers.d("onDataCollectionEnabled: %b", enabled)
        dataCollectionEnabled = enabled
        if (enabled) {
            handleAppState(ApplicationStateDetector.getInstance().state)
        } else {
            MinevelUtil.cancelRunOnMainThread(disconnectTask)
            MinevelUtil.runOnMainThread(disconnectTask)
        }
    }

    private fun handleAppState(state: ApplicationStateDetector.State?) {
        if (state == null || !dataCollectionEnabled) return

        if (state == ApplicationStateDetector.State.FOREGROUND) {
            Loggers.d("APP foreground")
            behaviorLogger.logVisibility(VisibilityState.VISIBLE)
        } else {
            Loggers.d("APP background")
            behaviorLogger.logVisibility(VisibilityState.HIDDEN)
            behaviorLogger.flush()
        }
    }

    override fun onStateChanged(oldState: ApplicationStateDetector.State, newState: ApplicationStateDetector.State) {
        // Same-state callbacks are dropped to avoid duplicate visibility events.
        if (newState == oldState) return
        handleAppState(newState)
    }
}
