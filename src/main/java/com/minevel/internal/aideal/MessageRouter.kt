package com.minevel.internal.aideal

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.minevel.common.MinevelLogger.Loggers
import com.minevel.common.MinevelUtil
import io.socket.client.Ack
import org.json.JSONArray
import org.json.JSONObject

/**
 * The AiDeal bridge of a watched WebView: the page posts JSON messages to the JS interface
 * "aiDealMobileSdk" ({"type": "emit"|"conversion"|"page", "event", "data", "callbackId"}); they go
 * to the [WebViewBridgeListener], and an acknowledgement is handed back to the page's
 * window.aiDealMobileSdk.resolve(callbackId, args). The interface and message names are not
 * readable from the code: they are written here plainly.
 */
internal class MessageRouter(private val listener: WebViewBridgeListener) {

    interface WebViewBridgeListener {
        fun onEmit(webView: WebView?, event: String, data: Any?, ack: Ack?)

        fun onConversion(webView: WebView?, dataJson: String)

        fun onPage(webView: WebView?, dataJson: String, ack: Ack?)
    }

    private var webView: WebView? = null

    fun attach(webView: WebView) {
        detach()
        this.webView = webView
        webView.addJavascriptInterface(this, "aiDealMobileSdk")
    }

    fun detach() {
        webView?.let {
            MinevelUtil.runOnMainThread { it.removeJavascriptInterface("aiDealMobileSdk") }
        }
        webView = null
    }

    @JavascriptInterface
    fun postMessage(message: String) {
        try {
            val model = MessageModel.fromJson(JSONObject(message))
            val ack = model.callbackId?.let { id -> Ack { args -> resolve(id, args) } }
            when (model.type) {
                "emit" -> listener.onEmit(webView, model.event.orEmpty(), model.data, ack)
                "conversion" -> listener.onConversion(webView, model.data.toString())
                "page" -> listener.onPage(webView, model.data.toString(), ack)
                else -> Loggers.d("unknown message: %s", message)
            }
        } catch (t: Throwable) {
            Loggers.d(t, "parse message failed: %s", message)
        }
    }

    private fun resolve(callbackId: String, args: Array<out Any?>) {
        val view = webView ?: return
        val script = "window.aiDealMobileSdk.resolve(${JSONObject.quote(callbackId)}, ${JSONArray(args.toList())});"
        MinevelUtil.runOnMainThread { view.evaluateJavascript(script, null) }
    }
}

/** One message of a page to the AiDeal bridge. */
internal data class MessageModel(val type: String?, val event: String?, val data: Any?, val callbackId: String?) {
    companion object {
        fun fromJson(json: JSONObject) = MessageModel(
            json.optString("type").takeIf { json.has("type") },
            json.optString("event").takeIf { json.has("event") },
            json.opt("data"),
            json.optString("callbackId").takeIf { json.has("callbackId") && !json.isNull("callbackId") }
        )
    }
}
