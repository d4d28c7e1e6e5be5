/*
 * Runs one socket session per tracked screen, fed either by native screens with attributes or by
 * messages from an attached WebView. configure must run first because it sets every lateinit
 * component; destroy undoes its registrations. startLogging and startLoggingWithAttributes record
 * the screen as target and save its hashCode under "aiDealCurrentPage". A connect then leads to
 * onConnect, sendInitData and socket.sendInit, and onReply stores the returned ids and answers any
 * pending page ack. The dataCollectionEnabled flag is persisted and gates most entry points, and
 * stopLogging clears the target and disconnects.
 */
package com.minevel.internal.aideal

import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.view.View
import android.webkit.WebView
import com.minevel.common.MinevelLogger.Loggers
import com.minevel.common.MinevelUtil
import com.minevel.common.ApplicationStateDetector
import com.minevel.sdk.Minevel
import com.minevel.sdk.aideal.Action
import com.minevel.sdk.aideal.Attributes
import com.minevel.sdk.aideal.PageType
import com.minevel.internal.aideal.model.AiDealInitData
import com.minevel.internal.aideal.model.Conversion
import com.minevel.internal.aiqua.AiquaEventSink
import io.socket.client.Ack
import org.json.JSONArray
import org.json.JSONObject

internal class AiDealManager : MessageRouter.WebViewBridgeListener {

    /**
     * Inner so the socket callbacks read and clear the manager's pageTypes, ack and initData
     * directly.
     */
    internal inner class AiDealSocketListener : AiDealSocket.BridgeOptions {

        override fun onConnect() {
            val pages = pageTypes
            // pageTypes is set only by handlePage or startLoggingWithAttributes, so a connect
            // before either of those sends no init data.
            if (pages.isNullOrEmpty()) {
                Loggers.d("onConnect but no page types")
                return
            }
            Loggers.d("onConnect")
            sendInitData()
        }

        /**
         * getString throws when uuid, usid or sid is missing, and the catch below logs it, so
         * nothing is stored and the pending ack stays unanswered.
         */
        override fun onReply(json: JSONObject) {
            try {
                val uuid = json.getString("uuid")
                val usid = json.getString("usid")
                val sid = json.getString("sid")
                Loggers.d("onReply: uuid=%s, usid=%s, sid=%s, %s", uuid, usid, sid, json)

                // Only the uuid gets the long lifetime argument; usid and sid go through
                // saveString, which takes none.
                cacheStorage.putString("aiDealUuid", uuid, 31536000)
                cacheStorage.saveString("aiDealUsid", usid)
                cacheStorage.saveString("aiDealSid", sid)
                // The ack is answered at most once, and clearing initData makes the next
                // sendInitData build fresh data from the stored attributes.
                ack?.call(json)
                ack = null
                initData = null

                socket.emit("minevel_id",
                    JSONObject().put("minevel_id", Minevel.minevelId))
            } catch (e: Throwable) {
                Loggers.d("onReply (invalid): %s", json)
            }
        }

        /**
         * Payloads need a creative object holding an inApp object; anything else is logged and
         * dropped.
         */
        override fun onReceive(dataObj: JSONObject) {
            if (!dataCollectionEnabled || pageTypes == null) return
            val creative = dataObj.optJSONObject("creative")
            val inAppData = creative?.optJSONObject("inApp")
            if (inAppData == null) {
                Loggers.d("onReceive but invalid inApp campaign data: %s", dataObj)
                return
            }
            // The campaign is posted to the main thread, and forward does nothing when
            // Minevel.aiqua is not an AiquaEventSink, since the safe cast yields null.
            MinevelUtil.runOnMainThread { forward(inAppData) }
        }

        private fun forward(event: JSONObject) {
            (Minevel.aiqua as? AiquaEventSink)?.showInAppCampaign(event)
        }
    }

    /**
     * These lateinit fields are assigned only in initComponents, so any other method called before
     * configure throws on first access.
     */
    private lateinit var cacheStorage: AiDealCacheStorage
    private lateinit var socket: AiDealSocket
    private lateinit var behaviorLogger: BehaviorLogger
    private lateinit var socketHandler: AppStateListener
    private lateinit var webViewBridge: MessageRouter
    private lateinit var application: Application
    /**
     * The same buffer instance is handed to every BehaviorLogger that configure builds.
     */
    private val eventBuffer = EventBuffer()

    private var apikey: String? = null
    private var apiHost: String? = null
    private var target: TrackTarget? = null
    /**
     * Null means no screen has supplied page types yet, which blocks both onConnect and onReceive.
     */
    private var pageTypes: ArrayList<PageType>? = null
    private var dataCollectionEnabled: Boolean = true

    /**
     * These values come from startLoggingWithAttributes and are used only when no WebView page
     * data is pending.
     */
    private var loggedIn: Boolean? = null
    private var itemPrice: Float? = null
    private var cartPrice: Float? = null
    /**
     * initData and ack are set by handlePage and consumed by onReply.
     */
    private var initData: AiDealInitData? = null
    private var ack: Ack? = null
    private var resetReceiver: ResetSessionReceiver? = null
    private val socketListener = AiDealSocketListener()

    /**
     * With no target this returns without sending anything. The caller, onConnect, has already
     * checked that pageTypes is non-empty, so the !! below holds.
     */
    private fun sendInitData() {
        val target = target ?: return

        val uuid = cacheStorage.getString("aiDealUuid")
        val usid = cacheStorage.getString("aiDealUsid")
        val currentPage = target.hashCode()

        // Reuse the saved sid only when it was stored for the current page
        val validSid = cacheStorage.getInt("aiDealCurrentPage")
            ?.toInt()?.takeIf { it == currentPage }
            ?.let { cacheStorage.getString("aiDealSid") }

        // Pending WebView page data is reused with refreshed ids; otherwise the data is built from
        // native attributes.
        val initData = this.initData?.apply {
            this.uuid = uuid
            this.usid = usid
            this.sid = validSid
        } ?: AiDealInitData(
            uuid,
            usid,
            validSid,
            pageTypes!!,
            loggedIn,
            itemPrice,
            cartPrice,
        )

        Loggers.d("send init data: %s", initData)
        socket.sendInit(initData, socketListener)
    }

    internal fun clearCache() {
        cacheStorage.clearIdentifiers()
    }

    private fun loadDataCollectionPreference(): Boolean {
        return cacheStorage.getBoolean("aprDataCollection") ?: true
    }

    /**
     * Only the current target's WebView is served. While disconnected the event is not sent; a
     * connect is only started, and only if none is in progress.
     */
    override fun onEmit(webView: WebView?, event: String, data: Any?, ack: Ack?) {
        if (target?.webView == webView) {
            if (socket.isConnected()) {
                socket.emit(event, data, ack)
                return
            }

            if (!socket.isConnecting()) {
                Loggers.d("onEmit but socket is not connected: %s", event)
                socket.connect(socketListener)
            }
        }
    }

    /**
     * The conversion is handed to sendConversion before the connection check; a missing connection
     * only triggers a connect.
     */
    override fun onConversion(webView: WebView?, dataJson: String) {
        if (target?.webView == webView) {
            val conversion = Conversion.fromJson(JSONObject(dataJson))
            sendConversion(conversion)

            if (socket.isConnected()) return

            if (!socket.isConnecting()) {
                Loggers.d("onConversion but socket is not connected: %s", dataJson)
                socket.connect(socketListener)
            }
        }
    }

    /**
     * Page handling always runs on the main thread.
     */
    override fun onPage(webView: WebView?, dataJson: String, ack: Ack?) {
        MinevelUtil.runOnMainThread { handlePage(webView, dataJson, ack) }
    }

    /**
     * The page data and ack are stored, then the socket is reconnected so onConnect sends this
     * page's initData. onReply later answers the ack.
     */
    private fun handlePage(webView: WebView?, dataJson: String, ack: Ack?) {
        if (target?.webView != webView) return

        if (!dataCollectionEnabled) {
            Loggers.d("onPage but data collection disabled: %s, %s", dataJson, ack)
            return
        }

        val data = AiDealInitData.fromJson(dataJson)

        initData = data
        this@AiDealManager.ack = ack
        pageTypes = data.pageTypes
        logScreenViews(pageTypes)

        Loggers.d("onPage: %s %s, %s", pageTypes, dataJson, ack)
        // Disconnecting first forces a new onConnect even when already connected.
        socket.disconnect()
        socket.connect(socketListener)
    }

    /**
     * Synchronized with configure so teardown and setup don't interleave.
     */
    @Synchronized
    internal fun destroy() {
        Loggers.d("destroy")

        val appStateDetector = ApplicationStateDetector.getInstance()
        appStateDetector.removeListener(socketHandler)

        socket.disconnect()
        behaviorLogger.stop()
        webViewBridge.detach()

        // The receiver is nulled only after a successful unregister, and any failure is logged,
        // not rethrown.
        try {
            resetReceiver?.let {
                application.unregisterReceiver(it)
                resetReceiver = null
            }
        } catch (t: Throwable) {
            Loggers.d(t, "unregister receiver failed")
        }
    }

    /**
     * One socket is shared by the BehaviorLogger, the AppStateListener and this manager.
     */
    @Synchronized
    internal fun configure(
        application: Application,
        apikey: String,
        apiHost: String,
        socketHost: String,
        dataCollectionEnabled: Boolean?
    ) {
        val cacheStorage = AiDealCacheStorage(application)
        val socket = AiDealSocket(apikey, socketHost)
        val behaviorLogger = BehaviorLogger(eventBuffer, socket)
        val socketHandler = AppStateListener(socket, behaviorLogger)
        val webViewBridge = MessageRouter(this)

        initComponents(
            cacheStorage,
            socket,
            behaviorLogger,
            socketHandler,
            webViewBridge,
            application,
            apikey,
            apiHost,
            dataCollectionEnabled
        )
    }

    private fun initComponents(
        cacheStorage: AiDealCacheStorage,
        socket: AiDealSocket,
        behaviorLogger: BehaviorLogger,
        socketHandler: AppStateListener,
        webViewBridge: MessageRouter,
        application: Application,
        apikey: String,
        apiHost: String,
        dataCollectionEnabled: Boolean?
    ) {
        Loggers.d("configure: %s", apikey)
        this.cacheStorage = cacheStorage
        this.socket = socket
        this.behaviorLogger = behaviorLogger
        this.webViewBridge = webViewBridge
        this.apikey = apikey
        this.apiHost = apiHost
        this.application = application

        val appStateDetector = ApplicationStateDetector.getInstance()
        appStateDetector.addListener(socketHandler)
        this.socketHandler = socketHandler

        // An explicit flag is persisted; null falls back to the stored preference, which defaults
        // to true.
        if (dataCollectionEnabled != null) {
            setDataCollectionEnabled(dataCollectionEnabled)
        } else {
            this.dataCollectionEnabled = loadDataCollectionPreference()
            socketHandler.setDataCollectionEnabled(this.dataCollectionEnabled)
        }

        // Sessions can be reset from outside the app's code through this action broadcast.
        val filter = IntentFilter("com.minevel.aideal.RESET_SESSION")
        resetReceiver = ResetSessionReceiver()

        // The RECEIVER_EXPORTED constant exists only from API 33, so older devices use the
        // two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(resetReceiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            application.registerReceiver(resetReceiver, filter)
        }
    }

    /**
     * This needs configure first, because it writes to cacheStorage and socketHandler.
     */
    internal fun setDataCollectionEnabled(enabled: Boolean) {
        dataCollectionEnabled = enabled
        cacheStorage.putBoolean("aprDataCollection", enabled, 31536000)
        socketHandler.setDataCollectionEnabled(enabled)
    }

    /**
     * WebView path: this only attaches the bridge, and the socket connects later, when the page
     * message reaches handlePage or when onEmit or onConversion runs.
     */
    internal fun startLogging(target: TrackTarget, webView: WebView) {
        if (!dataCollectionEnabled) {
            Loggers.d("start logging but data collection not enabled")
            return
        }

        val pageHashCode = target.hashCode()
        Loggers.d(
            "start logging: %b, %s, %d, %s, %s",
            socket.isConnected(), pageTypes, pageHashCode, target, webView
        )
        this.target = target
        cacheStorage.saveInt("aiDealCurrentPage", pageHashCode)
        webViewBridge.attach(webView)
    }

    /**
     * Native path: the attributes replace any earlier ones, and the socket reconnects so onConnect
     * sends them.
     */
    internal fun startLoggingWithAttributes(
        target: TrackTarget, scrollView: View?, attributes: Attributes
    ) {
        if (!dataCollectionEnabled) {
            Loggers.d("start logging but data collection not enabled")
            return
        }

        pageTypes = attributes.getPageTypes()
        loggedIn = attributes.getLoggedIn()
        itemPrice = attributes.getItemPrice()
        cartPrice = attributes.getCartPrice()

        this.target = target
        socket.disconnect()

        val pageHashCode = target.hashCode()
        cacheStorage.saveInt("aiDealCurrentPage", pageHashCode)
        Loggers.d(
            "start logging: %b, %s, %s, %s, %d, %s",
            socket.isConnected(), pageTypes, scrollView, attributes, pageHashCode, target
        )

        socket.connect(socketListener)
        logScreenViews(pageTypes)

        behaviorLogger.start()

        // The window callback is replaced with one fed by behaviorLogger; stopLogging restores it.
        target.getWindow()?.let { window ->
            val tcx = target.getContext()
            window.callback = BehaviorWindowCallback(tcx, window, behaviorLogger, scrollView)
        }
    }

    /**
     * A stop from a screen other than the recorded one is ignored. For example, starting screen
     * hash 100 and then stopping screen hash 200 leaves logging running.
     */
    internal fun stopLogging(target: TrackTarget) {
        if (!dataCollectionEnabled) {
            Loggers.d("stop logging but data collection not enabled")
            return
        }

        // Ignore targets that are not the current page
        val pageHashCode = target.hashCode()
        val currentHashCode = cacheStorage.getInt("aiDealCurrentPage")
        if (currentHashCode == null || pageHashCode != currentHashCode.toInt()) {
            Loggers.d(
                "stop logging but invalid context: %d, %d, %s",
                target.hashCode(),
                cacheStorage.getInt("aiDealCurrentPage"),
                target
            )
            return
        }

        Loggers.d("stop logging: %s", target)
        this.target = null

        target.getWindow()?.let {
            val callback = it.callback
            (callback as? BehaviorWindowCallback)?.restore(it)
        }

        behaviorLogger.stop()
        socket.disconnect()
        // -1 marks that no screen is current, so the next sendInitData will not reuse the saved
        // sid.
        cacheStorage.saveInt("aiDealCurrentPage", -1)
    }

    /**
     * Null items or coupon codes produce empty JSON arrays, not missing keys.
     */
    internal fun sendConversion(conversion: Conversion) {
        if (!dataCollectionEnabled) return

        val itemsJson = JSONArray().apply {
            conversion.items?.forEach { item ->
                put(
                    JSONObject()
                        .put("id", item.id)
                        .put("name", item.name)
                        .put("url", item.url)
                        .put("price", item.price)
                        .put("count", item.count)
                )
            }
        }

        val couponsJson = JSONArray().apply {
            conversion.couponCodes?.forEach { code ->
                put(code)
            }
        }

        val dataObj = JSONObject()
            .put("id", conversion.id)
            .put("name", conversion.name)
            .put("coupon_codes", couponsJson)
            .put("item_count", conversion.itemCount)
            .put("price", conversion.price)
            .put("currency", conversion.currency)
            .put("items", itemsJson)

        socket.sendConversion(dataObj)
    }

    /**
     * Only DidAddToCart is sent; every other action, and any action while no target is set, is
     * ignored.
     */
    internal fun sendAction(action: Action) {
        if (target == null) return

        when (action) {
            Action.DidAddToCart -> {
                socket.emit("cart_button_click", null)
            }
            else -> {
            }
        }
    }

    internal fun setSessionTimeout(timeInSec: Int) {
        cacheStorage.extendTtl(timeInSec)
    }

    /**
     * Each page type is sent by its toString name, and flush runs right after every screen event.
     */
    private fun logScreenViews(screenTypes: ArrayList<PageType>?) {
        if (screenTypes == null) return
        val dataObj = JSONObject()
        val pageTypesJson = screenTypes.map { it.toString() }
        dataObj.put("screen_types", JSONArray(pageTypesJson))

        Minevel.logEvent("mobile_screen_viewed", dataObj)
        Minevel.flush()
    }
}
