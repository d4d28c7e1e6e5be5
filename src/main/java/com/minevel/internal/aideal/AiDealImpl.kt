/*
 * Routes the public AiDeal tracking calls into an AiDealManager engine and buffers them until
 * configure() creates one. Each public entry point posts its work through
 * MinevelUtil.runOnMainThread to a companion helper. That helper checks engine: when it is null it
 * records the request in the pending collections, and otherwise it wraps the target in a
 * TrackTarget and forwards it. configure() stores the hosts and key, builds the engine with any
 * cached data-collection flag, then replays and clears the pending web views, activities, support
 * fragments, framework fragments and actions, in that order. destroy() drops the engine, so later
 * calls are buffered again until configure() runs again.
 */
package com.minevel.internal.aideal

import android.app.Activity
import android.app.Application
import android.app.Fragment
import android.view.View
import android.webkit.WebView
import androidx.collection.ArrayMap
import androidx.collection.ArraySet
import com.minevel.common.MinevelLogger
import com.minevel.common.MinevelUtil
import com.minevel.internal.common.ForegroundListener
import com.minevel.sdk.Minevel
import com.minevel.sdk.aideal.Action
import com.minevel.sdk.aideal.AiDeal
import com.minevel.sdk.aideal.Attributes

internal class AiDealImpl : AiDeal {

    /**
     * Connection settings are assigned only inside the companion configure() and read back through
     * the getters below; they stay null until then.
     */
    private var apiKey: String? = null
    private var socketHost: String? = null
    private var apiHost: String? = null
    /**
     * Null means not yet configured or already destroyed; every companion helper branches on this
     * to choose between caching and forwarding.
     */
    private var engine: AiDealManager? = null

    // Calls made before configure() are kept here and replayed once the engine exists.
    private val pendingActions = mutableListOf<Action>()
    /**
     * A set, so registering the same WebView twice before configure replays it once; a stop call
     * before configure removes it so it never reaches the engine.
     */
    private val pendingWebViews = ArraySet<WebView>(0)

    /**
     * Null means setDataCollection was not called while unconfigured; otherwise it holds the last
     * requested value, which configure hands to the engine and then resets.
     */
    private var pendingDataCollection: Boolean? = null

    /**
     * Clears the engine's cache each time the app returns to the foreground; before configure or
     * after destroy the ?. call makes this a no-op, and backgrounding does nothing.
     */
    val listener: ForegroundListener = object : ForegroundListener {
        override fun onForeground() {
            engine?.clearCache()
        }

        override fun onBackground() {
        }
    }

    /**
     * Keyed by the target, each value pairs an optional scrollable view with its attributes. A
     * second start for the same key before configure overwrites the earlier pair, so only the
     * latest view and attributes are replayed.
     */
    private val pendingActivities = ArrayMap<Activity, Pair<View?, Attributes>>(0)
    private val pendingSupportFragments = ArrayMap<androidx.fragment.app.Fragment, Pair<View?, Attributes>>(0)
    private val pendingFragments = ArrayMap<Fragment, Pair<View?, Attributes>>(0)

    /**
     * Every public AiDeal method follows this shape: post to the main thread, then let the
     * matching companion helper decide between caching and forwarding.
     */
    override fun startLogging(activity: Activity, attributes: Attributes) {
        MinevelUtil.runOnMainThread {
            startActivityLogging(this, activity, attributes)
        }
    }

    override fun stopLogging(activity: Activity) {
        MinevelUtil.runOnMainThread {
            stopActivityLogging(this, activity)
        }
    }

    override fun startLogging(fragment: androidx.fragment.app.Fragment, attributes: Attributes) {
        MinevelUtil.runOnMainThread {
            startSupportFragmentLogging(this, fragment, attributes)
        }
    }

    override fun stopLogging(fragment: androidx.fragment.app.Fragment) {
        MinevelUtil.runOnMainThread {
            stopSupportFragmentLogging(this, fragment)
        }
    }

    override fun startLogging(fragment: Fragment, attributes: Attributes) {
        MinevelUtil.runOnMainThread {
            startFragmentLogging(this, fragment, attributes)
        }
    }

    override fun stopLogging(fragment: Fragment) {
        MinevelUtil.runOnMainThread {
            stopFragmentLogging(this, fragment)
        }
    }

    /**
     * The view overloads share the pending maps with the plain overloads, so a later plain start
     * for the same target before configure replaces the stored view with null.
     */
    override fun startLogging(
        fragment: androidx.fragment.app.Fragment,
        scrollableView: View,
        attributes: Attributes
    ) {
        MinevelUtil.runOnMainThread {
            startSupportFragmentViewLogging(this, fragment, scrollableView, attributes)
        }
    }

    override fun startLogging(fragment: Fragment, scrollableView: View, attributes: Attributes) {
        MinevelUtil.runOnMainThread {
            startFragmentViewLogging(this, fragment, scrollableView, attributes)
        }
    }

    override fun startLogging(activity: Activity, scrollableView: View, attributes: Attributes) {
        MinevelUtil.runOnMainThread {
            startActivityViewLogging(this, activity, scrollableView, attributes)
        }
    }

    override fun startLogging(webView: WebView) {
        MinevelUtil.runOnMainThread {
            startWebViewLogging(this, webView)
        }
    }

    override fun stopLogging(webView: WebView) {
        MinevelUtil.runOnMainThread {
            stopWebViewLogging(this, webView)
        }
    }

    /**
     * Actions go to an ordered list, so duplicates are kept and replayed in call order, unlike the
     * per-target maps.
     */
    override fun logAction(action: Action) {
        MinevelUtil.runOnMainThread { logActionLogging(this, action) }
    }

    fun configure(
        application: Application,
        apikey: String,
        socketHost: String,
        apiHost: String
    ) {
        // Posted like the other calls, so the engine assignment and the replay run on the same
        // thread the caching helpers use.
        MinevelUtil.runOnMainThread {
            Companion.configure(
                socketHost,
                apiHost,
                this,
                apikey,
                application
            )
        }
    }

    /**
     * Not posted to the main thread; it runs on the caller's thread. After it, calls are cached
     * again until the next configure.
     */
    fun destroy() {
        engine?.also { manager ->
            MinevelLogger.Loggers.d("destroy")
            manager.destroy()
        }
        engine = null
    }

    /**
     * Forwarded only when an engine exists; before configure the timeout is not stored, so nothing
     * replays it.
     */
    fun setTimeout(timeInSec: Int) {
        engine?.setSessionTimeout(timeInSec)
    }

    /**
     * Example: setDataCollection(false) then setDataCollection(true) before configure leaves
     * pendingDataCollection at true, and the engine is configured with true.
     */
    override fun setDataCollection(enabled: Boolean) {
        MinevelUtil.runOnMainThread { applyDataCollection(this, enabled) }
    }

    fun getApiHost(): String? {
        return apiHost
    }

    fun getApiKey(): String? {
        return apiKey
    }

    fun getSocketHost(): String? {
        return socketHost
    }

    companion object {

        private fun configure(
            socketHost: String,
            apiHost: String,
            aiDealImpl: AiDealImpl,
            apikey: String,
            application: Application
        ) {
            // Logs the cached data-collection flag, which may be null, before it is consumed
            // below.
            MinevelLogger.Loggers.d(
                "configure: %s, %s, %s",
                socketHost,
                apiHost,
                aiDealImpl.pendingDataCollection
            )
            aiDealImpl.apiKey = apikey
            aiDealImpl.socketHost = socketHost
            aiDealImpl.apiHost = apiHost
            // The engine must be set before the replay loops. Replayed calls go through the public
            // methods to helpers that check engine, and with it set they forward instead of adding
            // back to the collection being iterated.
            aiDealImpl.engine = AiDealManager()
            aiDealImpl.engine!!.configure(
                application,
                apikey,
                apiHost,
                socketHost,
                aiDealImpl.pendingDataCollection
            )
            // Reset so that a later destroy followed by configure does not resend this value
            // unless it is set again.
            aiDealImpl.pendingDataCollection = null
            // Replay reuses startLogging, so cached web views get enableWebSdkBridge here, just as
            // if they were registered after configure.
            for (webView in aiDealImpl.pendingWebViews) {
                aiDealImpl.startLogging(webView)
            }
            aiDealImpl.pendingWebViews.clear()
            for (entry in aiDealImpl.pendingActivities.entries) {
                val activity: Activity = entry.key
                val value: Pair<View?, Attributes> = entry.value
                val scrollableView: View? = value.first
                // A null first element means the plain overload was used, so the replay picks the
                // same overload again.
                if (scrollableView == null) {
                    aiDealImpl.startLogging(activity, value.second)
                } else {
                    aiDealImpl.startLogging(activity, scrollableView, value.second)
                }
            }
            // Cleared after the loop, not inside it, so the map is not changed while its entries
            // are being iterated.
            aiDealImpl.pendingActivities.clear()
            for (entry in aiDealImpl.pendingSupportFragments.entries) {
                val fragment: androidx.fragment.app.Fragment = entry.key
                val value: Pair<View?, Attributes> = entry.value
                val attributes: Attributes = value.second
                val scrollableView: View? = value.first
                if (scrollableView == null) {
                    aiDealImpl.startLogging(fragment, attributes)
                } else {
                    aiDealImpl.startLogging(fragment, scrollableView, attributes)
                }
            }
            aiDealImpl.pendingSupportFragments.clear()
            for (entry in aiDealImpl.pendingFragments.entries) {
                val fragment: Fragment = entry.key
                val value: Pair<View?, Attributes> = entry.value
                val attributes: Attributes = value.second
                val scrollableView: View? = value.first
                if (scrollableView == null) {
                    aiDealImpl.startLogging(fragment, attributes)
                } else {
                    aiDealImpl.startLogging(fragment, scrollableView, attributes)
                }
            }
            aiDealImpl.pendingFragments.clear()
            // Actions are replayed last, after all screens and web views have been handed to the
            // engine.
            for (action in aiDealImpl.pendingActions) {
                aiDealImpl.logAction(action)
            }
            aiDealImpl.pendingActions.clear()
        }

        /**
         * The bridge is enabled only on the forwarding path; cached web views receive it when
         * configure replays them.
         */
        private fun startWebViewLogging(aiDealImpl: AiDealImpl, webView: WebView) {
            val aiDealManager: AiDealManager? = aiDealImpl.engine
            if (aiDealManager == null) {
                MinevelLogger.Loggers.d("start logging (cache): %s", webView)
                aiDealImpl.pendingWebViews.add(webView)
            } else {
                MinevelLogger.Loggers.d("start logging: %s", webView)
                Minevel.enableWebSdkBridge(webView)
                aiDealImpl.engine?.startLogging(TrackTarget(webView), webView)
            }
        }

        private fun startActivityLogging(
            aiDealImpl: AiDealImpl,
            activity: Activity,
            attributes: Attributes
        ) {
            val aiDealManager: AiDealManager? = aiDealImpl.engine
            if (aiDealManager == null) {
                MinevelLogger.Loggers.d("start logging (cache): %s, %s", activity, attributes)
                // Example: startLogging(activity, attrs) before configure stores Pair(null,
                // attrs), which configure later replays through the overload without a view.
                aiDealImpl.pendingActivities.put(activity, Pair(null, attributes))
            } else {
                MinevelLogger.Loggers.d("start logging: %s, %s", activity, attributes)
                aiDealImpl.engine?.startLoggingWithAttributes(
                    TrackTarget(
                        activity
                    ), null, attributes
                )
            }
        }

        private fun startSupportFragmentLogging(
            aiDealImpl: AiDealImpl,
            fragment: androidx.fragment.app.Fragment,
            attributes: Attributes
        ) {
            val aiDealManager: AiDealManager? = aiDealImpl.engine
            if (aiDealManager == null) {
                MinevelLogger.Loggers.d("start logging (cache): %s, %s", fragment, attributes)
                aiDealImpl.pendingSupportFragments.put(fragment, Pair(null, attributes))
            } else {
                MinevelLogger.Loggers.d("start logging: %s, %s", fragment, attributes)
                aiDealImpl.engine?.startLoggingWithAttributes(TrackTarget(fragment), null, attributes)
            }
        }

        private fun startFragmentLogging(
            aiDealImpl: AiDealImpl,
            fragment: Fragment,
            attributes: Attributes
        ) {
            val aiDealManager: AiDealManager? = aiDealImpl.engine
            if (aiDealManager == null) {
                MinevelLogger.Loggers.d("start logging (cache): %s, %s", fragment, attributes)
                aiDealImpl.pendingFragments.put(fragment, Pair(null, attributes))
            } else {
                MinevelLogger.Loggers.d("start logging: %s, %s", fragment, attributes)
                aiDealImpl.engine?.startLoggingWithAttributes(TrackTarget(fragment), null, attributes)
            }
        }

        private fun startActivityViewLogging(
            aiDealImpl: AiDealImpl,
            activity: Activity,
            scrollableView: View,
            attributes: Attributes
        ) {
            val aiDealManager: AiDealManager? = aiDealImpl.engine
            if (aiDealManager == null) {
                MinevelLogger.Loggers.d("start logging (cache): %s, %s, %s", activity, scrollableView, attributes)
                // Shares the activity map with the plain overload; the pair's non-null view is
                // what routes the replay to the view overload.
                aiDealImpl.pendingActivities.put(activity, Pair(scrollableView, attributes))
            } else {
                MinevelLogger.Loggers.d("start logging: %s, %s, %s", activity, scrollableView, attributes)
                aiDealImpl.engine?.startLoggingWithAttributes(TrackTarget(activity), scrollableView, attributes)
            }
        }

        private fun startSupportFragmentViewLogging(
            aiDealImpl: AiDealImpl,
            fragment: androidx.fragment.app.Fragment,
            scrollableView: View,
            attributes: Attributes
        ) {
            val aiDealManager: AiDealManager? = aiDealImpl.engine
            if (aiDealManager == null) {
                MinevelLogger.Loggers.d("start logging (cache): %s, %s, %s", fragment, scrollableView, attributes)
                aiDealImpl.pendingSupportFragments.put(fragment, Pair(scrollableView, attributes))
            } else {
                MinevelLogger.Loggers.d("start logging: %s, %s, %s", fragment, scrollableView, attributes)
                aiDealImpl.engine?.startLoggingWithAttributes(TrackTarget(fragment), scrollableView, attributes)
            }
        }

        private fun startFragmentViewLogging(
            aiDealImpl: AiDealImpl,
            fragment: Fragment,
            scrollableView: View,
            attributes: Attributes
        ) {
            val aiDealManager: AiDealManager? = aiDealImpl.engine
            if (aiDealManager == null) {
                MinevelLogger.Loggers.d("start logging (cache): %s, %s, %s", fragment, scrollableView, attributes)
                aiDealImpl.pendingFragments.put(fragment, Pair(scrollableView, attributes))
            } else {
                MinevelLogger.Loggers.d("start logging: %s, %s, %s", fragment, scrollableView, attributes)
                aiDealImpl.engine?.startLoggingWithAttributes(TrackTarget(fragment), scrollableView, attributes)
            }
        }

        /**
         * Before configure, stopping removes the pending entry, so a target started and stopped
         * early never reaches the engine; removing an absent key leaves the map unchanged.
         */
        private fun stopActivityLogging(aiDealImpl: AiDealImpl, activity: Activity) {
            val aiDealManager: AiDealManager? = aiDealImpl.engine
            if (aiDealManager == null) {
                MinevelLogger.Loggers.d("stop logging (cache): %s", activity)
                aiDealImpl.pendingActivities.remove(activity)
            } else {
                MinevelLogger.Loggers.d("stop logging: %s", activity)
                aiDealImpl.engine?.stopLogging(TrackTarget(activity))
            }
        }

        /**
         * Same cache-or-forward rule as for activities, using the support-fragment map.
         */
        private fun stopSupportFragmentLogging(
            aiDealImpl: AiDealImpl,
            fragment: androidx.fragment.app.Fragment
        ) {
            val aiDealManager: AiDealManager? = aiDealImpl.engine
            if (aiDealManager == null) {
                MinevelLogger.Loggers.d("stop logging (cache): %s", fragment)
                aiDealImpl.pendingSupportFragments.remove(fragment)
            } else {
                MinevelLogger.Loggers.d("stop logging: %s", fragment)
                aiDealImpl.engine?.stopLogging(TrackTarget(fragment))
            }
        }

        /**
         * Same rule for framework fragments, using their own map.
         */
        private fun stopFragmentLogging(aiDealImpl: AiDealImpl, fragment: Fragment) {
            val aiDealManager: AiDealManager? = aiDealImpl.engine
            if (aiDealManager == null) {
                MinevelLogger.Loggers.d("stop logging (cache): %s", fragment)
                aiDealImpl.pendingFragments.remove(fragment)
            } else {
                MinevelLogger.Loggers.d("stop logging: %s", fragment)
                aiDealImpl.engine?.stopLogging(TrackTarget(fragment))
            }
        }

        /**
         * Before configure this only drops the web view from the pending set; afterwards the
         * engine is asked to stop tracking it.
         */
        private fun stopWebViewLogging(aiDealImpl: AiDealImpl, webView: WebView) {
            val aiDealManager: AiDealManager? = aiDealImpl.engine
            if (aiDealManager == null) {
                MinevelLogger.Loggers.d("stop logging (cache)")
                aiDealImpl.pendingWebViews.remove(webView)
            } else {
                MinevelLogger.Loggers.d("stop logging")
                aiDealImpl.engine?.stopLogging(TrackTarget(webView))
            }
        }

        /**
         * Cached actions are kept in call order and later sent one by one by configure through
         * logAction.
         */
        private fun logActionLogging(
            aiDealImpl: AiDealImpl,
            action: Action
        ) {
            val aiDealManager: AiDealManager? = aiDealImpl.engine
            if (aiDealManager == null) {
                MinevelLogger.Loggers.d("log action (cache): %s", action)
                aiDealImpl.pendingActions.add(action)
            } else {
                MinevelLogger.Loggers.d("log action: %s", action)
                aiDealImpl.engine?.sendAction(action)
            }
        }

        /**
         * Before configure only the latest value is kept, and configure passes it into the engine;
         * afterwards each call goes straight to the engine.
         */
        private fun applyDataCollection(aiDealImpl: AiDealImpl, enabled: Boolean) {
            val aiDealManager: AiDealManager? = aiDealImpl.engine
            if (aiDealManager == null) {
                MinevelLogger.Loggers.d("set data collection (cache): %b", enabled)
                aiDealImpl.pendingDataCollection = enabled
            } else {
                MinevelLogger.Loggers.d("set data collection: %b", enabled)
                aiDealImpl.engine?.setDataCollectionEnabled(enabled)
            }
        }
    }
}
