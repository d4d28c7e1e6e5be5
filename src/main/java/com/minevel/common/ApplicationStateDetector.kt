/*
 * Tracks whether the app is in the foreground or background by counting started activities through
 * Android activity lifecycle callbacks, and passes every lifecycle event on to registered
 * listeners. One shared instance comes from getInstance, and initialize installs the callbacks
 * once with a starting state. Starting the first activity cancels any pending background switch
 * and sets FOREGROUND. Stopping the last one posts a delayed runnable on the main thread that sets
 * BACKGROUND. Listener changes run on the main thread, and each dispatch walks a snapshot of the
 * list, so a listener may add or remove listeners while it is being called.
 */
package com.minevel.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference

class ApplicationStateDetector {
    companion object {
        private const val DELAY_HANDLE_BACKGROUND = 700L

        @Volatile
        private var instance: ApplicationStateDetector? = null

        @JvmStatic
        fun getInstance(): ApplicationStateDetector {
            // Lazily creates the single instance under the companion lock, so concurrent first
            // calls get the same object.
            return synchronized(this) {
                instance ?: ApplicationStateDetector().also { instance = it }
            }
        }

        @JvmStatic
        fun initialize(application: Application, initialState: State) {
            // Holds the same lock as getInstance, so two concurrent initialize calls cannot both
            // pass the installed check.
            synchronized(this) {
                getInstance().install(application, initialState)
            }
        }

        private fun addListenerAction(detector: ApplicationStateDetector, listener: Listener) {
            // A duplicate is still added, so that listener receives every event twice; List.remove
            // takes out one occurrence per call.
            if (detector.listeners.contains(listener)) {
                detector.log("Duplicated listener: $listener")
            }
            detector.listeners.add(listener)
        }

        private fun removeListenerAction(detector: ApplicationStateDetector, listener: Listener) {
            detector.listeners.remove(listener)
        }
    }

    enum class State {
        BACKGROUND, FOREGROUND
    }

    /**
     * Every callback has an empty body, so a subclass overrides only the events it needs.
     */
    open class Listener : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity) {
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityResumed(activity: Activity) {
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityStarted(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
        }

        open fun onStateChanged(oldState: State, newState: State) {
        }
    }

    /**
     * Stays null until install runs, so state reads null before initialization.
     */
    private val stateRef = AtomicReference<State>()

    private var installed = false

    private var listeners: MutableList<Listener> = Collections.synchronizedList(ArrayList())

    /**
     * Holds activity classes rather than instances, so two live instances of one class count as
     * two entries, and either stop removes one of them.
     */
    private var startedActivities: ArrayDeque<Class<out Activity>> = ArrayDeque()

    var latestActivity: WeakReference<Activity>? = null
        private set
    /**
     * The same object is posted and cancelled; Handler.removeCallbacks matches by instance, so the
     * cancel only works because this field is reused.
     */
    private var handleBackgroundRunnable: Runnable = object : Runnable {
        override fun run() {
            setState(State.BACKGROUND)
        }
    }
    val state: State?
        get() = stateRef.get()

    private fun install(application: Application, initialState: State) {
        // A second install keeps the first initial state and registers no second set of callbacks.
        if (installed) {
            log("Install and already installed: $initialState ($state)")
            return
        }

        log("Install: $initialState")
        stateRef.set(initialState)
        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                log("Activity created: $activity")
                // Iterates a copy, so listeners that add or remove listeners during dispatch do
                // not disturb this loop.
                ArrayList(listeners).forEach { listener ->
                    listener.onActivityCreated(activity, savedInstanceState)
                }
            }

            override fun onActivityDestroyed(activity: Activity) {
                log("Activity destroyed: $activity")
                ArrayList(listeners).forEach { listener ->
                    listener.onActivityDestroyed(activity)
                }
            }

            override fun onActivityPaused(activity: Activity) {
                log("Activity paused: $activity")
                ArrayList(listeners).forEach { listener ->
                    listener.onActivityPaused(activity)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                log("Activity resumed: $activity")
                // Weak reference, so remembering the last resumed activity does not keep it from
                // being collected.
                latestActivity = WeakReference(activity)
                ArrayList(listeners).forEach { listener ->
                    listener.onActivityResumed(activity)
                }
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                ArrayList(listeners).forEach { listener ->
                    listener.onActivitySaveInstanceState(activity, outState)
                }
            }

            override fun onActivityStarted(activity: Activity) {
                val originalSize = startedActivities.size
                startedActivities.push(activity::class.java)
                log("Activity started: $activity, $originalSize -> ${startedActivities.size}")
                // Only the 0 -> 1 transition switches state; going from 1 to 2 started activities
                // changes nothing.
                if (originalSize == 0) {
                    MinevelUtil.cancelRunOnMainThread(handleBackgroundRunnable)
                    setState(State.FOREGROUND)
                }

                ArrayList(listeners).forEach { listener ->
                    listener.onActivityStarted(activity)
                }
            }

            override fun onActivityStopped(activity: Activity) {
                val originalSize = startedActivities.size
                // A stop for a class that was never pushed, for example one started before
                // install, leaves the count untouched.
                if (!startedActivities.remove(activity::class.java)) {
                    log("Activity stopped (ignore): $activity")
                } else {
                    log("Activity stopped: $activity, $originalSize -> ${startedActivities.size}")
                    // Switch to background only after a delay, so a quick activity change keeps the foreground state
                    if (startedActivities.isEmpty()) {
                        // If A stops (1 -> 0) and B starts within 700 ms (0 -> 1), the start
                        // cancels this runnable, and setState(FOREGROUND) fires nothing because
                        // the state never changed.
                        MinevelUtil.runOnMainThread(DELAY_HANDLE_BACKGROUND, handleBackgroundRunnable)
                    }
                }
                ArrayList(listeners).forEach { listener ->
                    listener.onActivityStopped(activity)
                }
            }
        })
        installed = true
    }

    private fun log(@Suppress("UNUSED_PARAMETER") msg: String) {
    }

    private fun setState(newState: State) {
        // getAndSet swaps the state atomically, and listeners fire only on a real change, so a
        // repeated FOREGROUND produces no event.
        val oldState = stateRef.getAndSet(newState)
        if (oldState != newState) {
            log("App state changed: $oldState -> $newState")
            ArrayList(listeners).forEach { listener ->
                log("Firing state changed: $listener")
                listener.onStateChanged(oldState, newState)
            }
        }
    }

    fun addListener(listener: Listener) {
        // Runs immediately when called on the main thread; otherwise it is posted, so hasListener
        // may not see the listener until the post runs.
        MinevelUtil.runOnMainThread { addListenerAction(this, listener) }
    }

    fun hasListener(listener: Listener) = listeners.contains(listener)

    internal fun initialize(application: Application) {
        // Starts in BACKGROUND, and unlike the companion initialize it takes no lock.
        install(application, State.BACKGROUND)
    }

    fun removeListener(listener: Listener) {
        MinevelUtil.runOnMainThread { removeListenerAction(this, listener) }
    }
}
