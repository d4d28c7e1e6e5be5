/*
 * Wraps an Activity, a platform or AndroidX Fragment, or a WebView, and resolves a Context and a
 * Window from it. The Context comes from the object itself or its host activity. The Window comes
 * from the host activity, or is null when none is attached. Equality compares the wrapped objects,
 * so two wrappers of one object match in sets and as map keys.
 */
package com.minevel.internal.aideal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.Window
import android.webkit.WebView
import androidx.fragment.app.Fragment

internal class TrackTarget {
    constructor(activity: Activity) {
        this.target = activity
    }

    constructor(fragment: android.app.Fragment) {
        this.target = fragment
    }

    constructor(fragment: androidx.fragment.app.Fragment) {
        this.target = fragment
    }

    constructor(webView: WebView) {
        target = webView
    }

    private val target: Any

    fun getContext(): Context {
        if (target is Application) {
            return target
        }
        if (target is Activity) {
            return target
        }
        if (target is Fragment) {
            // requireActivity throws when the fragment is detached, while getWindow returns null
            // in that case.
            return target.requireActivity()
        }
        if (target is android.app.Fragment) {
            return target.activity
        }
        if (target is WebView) {
            return target.context
        }
        // Reached only for a target type that none of the branches above covers.
        throw IllegalArgumentException("Invalid target: $target")
    }

    val webView: WebView?
        get() = if (target is WebView) target else null

    fun getWindow(): Window? {
        if (target is Application) {
            return null
        }
        if (target is Activity) {
            return target.window
        }
        if (target is Fragment) {
            val activity = target.activity
            if (activity != null) {
                return activity.window
            }
        } else if (target is android.app.Fragment) {
            val activity = target.activity
            if (activity != null) {
                return activity.window
            }
        } else if (target is WebView) {
            // A WebView whose context is not an Activity gives no Window.
            val context = target.context
            if (context is Activity) {
                return context.window
            }
        }
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TrackTarget
        return target == other.target
    }

    override fun hashCode(): Int {
        // Hashes toString, which uses the class name and target.hashCode(), so equal targets give
        // equal hashes.
        return toString().hashCode()
    }

    override fun toString(): String {
        return "TrackTarget<${target.javaClass.name}>[${target.hashCode()}]"
    }
}
