package com.minevel.internal.common

/**
 * Base of the SDK's JavaScript bridges: holds the lifecycle listeners a bridge registers for its
 * WebView.
 */
internal abstract class WebBridgeBase {
    /** Told when the bridge's WebView is paused or resumed with the app. */
    open class WebViewLifecycleListener : ForegroundListener {
        override fun onForeground() {
        }

        override fun onBackground() {
        }
    }

    private val listeners = mutableListOf<WebViewLifecycleListener>()

    protected fun register(listener: WebViewLifecycleListener) {
        listeners.add(listener)
    }
}
