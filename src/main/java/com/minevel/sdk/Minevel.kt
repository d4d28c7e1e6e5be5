package com.minevel.sdk

import android.app.Application
import android.webkit.WebView
import com.minevel.internal.MinevelSdk
import com.minevel.internal.rmn.ProductAdsClient2
import com.minevel.sdk.aideal.AiDeal
import com.minevel.sdk.aiqua.Aiqua
import com.minevel.sdk.rmn.Rmn
import org.json.JSONObject

/**
 * The SDK's entry point: create and configure it, then reach its modules (AIQUA, AiDeal, RMN) and
 * log events. Everything hands on to [MinevelSdk].
 */
object Minevel {
    enum class InitializationState {
        None, Created, Configuring, Ready, Error;

        companion object {
            /** The error of the last Error state, null otherwise. */
            @Volatile
            var lastError: MinevelError? = null
        }
    }

    private val sdk get() = MinevelSdk.getSharedInstance()

    /** Creates the SDK; call it on the main thread of the main process. */
    @JvmStatic
    fun create(application: Application) = MinevelSdk.create(application)

    /** Creates the SDK and configures it; [configuration] overrides the manifest's meta-data. */
    @JvmStatic
    @JvmOverloads
    fun initialize(application: Application, configuration: Map<String, String>? = null) {
        create(application)
        sdk.configure(configuration)
    }

    val aiqua: Aiqua get() = sdk.aiqua

    val rmn: Rmn get() = sdk.rmn

    @JvmStatic
    fun getAiDeal(): AiDeal = sdk.aiDeal

    /** This install's id in the SDK, null before the SDK is created. */
    val minevelId: String? get() = sdk.getAiquaId()

    @JvmStatic
    fun logEvent(name: String, parameters: JSONObject?) = sdk.userEvent.logEvent(name, parameters)

    /** Sends what is still queued: events are sent as they are logged, ad events are batched. */
    @JvmStatic
    fun flush() {
        (sdk.rmn as? ProductAdsClient2)?.flush()
    }

    @JvmStatic
    fun enableWebSdkBridge(webView: WebView) = sdk.attachWebView(webView)
}
