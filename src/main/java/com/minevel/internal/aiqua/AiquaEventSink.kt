package com.minevel.internal.aiqua

import android.net.Uri
import android.webkit.WebView
import com.minevel.aiqua.sdk.AppConfig
import com.minevel.aiqua.sdk.InAppManager
import com.minevel.aiqua.sdk.inapp.WebViewBridge
import com.minevel.common.MinevelLogger
import com.minevel.internal.common.ForegroundListener
import com.minevel.sdk.aiqua.Aiqua
import org.json.JSONObject

/**
 * The configured AIQUA module: events go through [AppConfig], in-app campaigns are matched and
 * shown by its [InAppManager].
 */
internal class AiquaEventSink(private val appConfig: AppConfig) : Aiqua {
    private val inAppManager = InAppManager(appConfig.context)

    /** Coming back to the foreground shows the active campaign again in the current activity. */
    private val foregroundListener = object : ForegroundListener {
        override fun onForeground() {
            inAppManager.onActivityVisible(appConfig.getCurrentActivity())
        }

        override fun onBackground() {
        }
    }

    fun getForegroundListener(): ForegroundListener? = foregroundListener

    /** Stops showing campaigns: the stored ones are dropped and the shown one is removed. */
    fun stop() = inAppManager.clearCampaigns()

    fun setAppVisibility(visible: Boolean) = inAppManager.setCampaignVisibility(visible)

    /** A link the app was opened with; AIQUA keeps nothing of it beyond the log. */
    fun handleUri(uri: Uri) {
        MinevelLogger.d("handle uri: %s", uri)
    }

    /** The campaigns of a user-server response. */
    fun receiveCampaigns(json: JSONObject) = inAppManager.receiveCampaigns(json)

    /** A logged event: the first stored campaign whose conditions it meets is shown. */
    fun matchCampaigns(name: String, parameters: JSONObject?) = inAppManager.matchAndDisplay(name, parameters)

    /** A campaign pushed to the app (by AiDeal) to show at once. */
    fun showInAppCampaign(json: JSONObject) = inAppManager.onReceiveImmediateCampaign(json)

    companion object {
        /** Gives the WebView the JS `MinevelSdk` recommendation bridge. */
        fun attachWebView(webView: WebView) = with(WebViewBridge) {
            webView.registerInterface()
            webView.injectScript()
        }
    }
}
