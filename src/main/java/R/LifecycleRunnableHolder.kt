package R

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The entries a LifecycleCallbackObserver (kind 0) adds while its lifecycle is at or above the
 * minimum state, and the callback it runs on each change. release() drops the entry and runs the
 * callback once more, as the lifecycle is destroyed.
 */
class LifecycleRunnableHolder(val callback: Runnable) {
    val entries: MutableList<Any?> = CopyOnWriteArrayList()

    fun release() {
        entries.remove(null)
        callback.run()
    }
}
