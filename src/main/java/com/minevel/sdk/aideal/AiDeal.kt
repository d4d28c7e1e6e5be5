package com.minevel.sdk.aideal

import android.app.Activity
import android.app.Fragment
import android.view.View
import android.webkit.WebView

/**
 * AiDeal behaviour logging: the screens (activities, fragments, with a scrollable view or not)
 * and WebViews to watch, the user's actions, and whether data may be collected.
 */
interface AiDeal {
    fun startLogging(activity: Activity, attributes: Attributes)
    fun stopLogging(activity: Activity)
    fun startLogging(fragment: androidx.fragment.app.Fragment, attributes: Attributes)
    fun stopLogging(fragment: androidx.fragment.app.Fragment)
    fun startLogging(fragment: Fragment, attributes: Attributes)
    fun stopLogging(fragment: Fragment)
    fun startLogging(fragment: androidx.fragment.app.Fragment, scrollableView: View, attributes: Attributes)
    fun startLogging(fragment: Fragment, scrollableView: View, attributes: Attributes)
    fun startLogging(activity: Activity, scrollableView: View, attributes: Attributes)
    fun startLogging(webView: WebView)
    fun stopLogging(webView: WebView)
    fun logAction(action: Action)
    fun setDataCollection(enabled: Boolean)
}
