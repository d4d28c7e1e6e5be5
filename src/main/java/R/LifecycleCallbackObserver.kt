/*
 * Reacts to lifecycle events in one of two ways chosen by kind. With kind 0, target is a holder
 * and state a minimum Lifecycle.State. When the owner rises into that state, a null entry is added
 * to the holder's entries and its callback runs. When the owner falls back out, the entry is
 * removed and the callback runs again, and ON_DESTROY releases the holder. Any other kind links an
 * OnBackPressedDispatcher to the activity's back-invoked dispatcher on ON_CREATE.
 */
package R

import android.window.OnBackInvokedDispatcher
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedDispatcher
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleCallbackObserver: LifecycleEventObserver {
    val kind: Int
    val target: Any
    val state: Any

    constructor(kind: Int, target: Any, state: Any) {
        this.kind = kind
        this.target = target
        this.state = state
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when(kind) {
            0 -> {
                val holder = target as LifecycleRunnableHolder
                val min = state as Lifecycle.State
                val callback = holder.callback
                val entries = holder.entries
                // Maps the state ordinal to its rising event; for example STARTED (ordinal 3)
                // gives ON_START, while INITIALIZED or DESTROYED give null and never match.
                val e = when(min.ordinal) {
                    2 -> Lifecycle.Event.ON_CREATE
                    3 -> Lifecycle.Event.ON_START
                    4 -> Lifecycle.Event.ON_RESUME
                    else -> null
                }
                if (event == e) {
                    entries.add(null)
                    callback.run()
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    holder.release()
                } else {
                    // Only STARTED and RESUMED have a falling event here, so a CREATED minimum is
                    // undone only by ON_DESTROY.
                    val e2 = when (min.ordinal) {
                        4 -> Lifecycle.Event.ON_PAUSE
                        3 -> Lifecycle.Event.ON_STOP
                        else -> null
                    }
                    if (event == e2) {
                        entries.remove(null)
                        callback.run()
                    }
                }
            }
            else -> {
                val dispatcher = target as OnBackPressedDispatcher
                val activity = state as ComponentActivity
                // Only ON_CREATE acts here: the dispatcher hands back events to the
                // activity's OnBackInvokedDispatcher.
                if (event == Lifecycle.Event.ON_CREATE) {
                    val invoker: OnBackInvokedDispatcher = activity.onBackInvokedDispatcher
                    dispatcher.setOnBackInvokedDispatcher(invoker)
                }
            }
        }
    }

}
