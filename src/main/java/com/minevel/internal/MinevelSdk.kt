/*
 * Holds the single SDK object that an Android app first creates and then configures. create binds
 * the Application, builds the user data trackers and registers a lifecycle listener. configure
 * then reads app id and flags from the caller's map or the manifest, fetches remote config, and
 * swaps the placeholder Aiqua, AiDeal, RMN and Push objects for working ones. Progress is
 * published through a LiveData state plus a shared lastError, both written on the main thread. A
 * failed fetch schedules a retry after ten minutes, and a switch between foreground and background
 * retries sooner. Public calls such as pauseSdk or handleUri forward to whichever implementation
 * each field holds at that moment.
 */
package com.minevel.internal

import com.google.firebase.FirebaseApp
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.webkit.WebView
import androidx.lifecycle.MutableLiveData
import com.minevel.aiqua.sdk.AiquaUtils
import com.minevel.aiqua.sdk.AppConfig
import com.minevel.aiqua.sdk.SessionTracker
import com.minevel.aiqua.sdk.remoteconfig.RemoteConfig
import com.minevel.aiqua.sdk.repo.ConfigRepository
import com.minevel.common.MinevelLogger
import com.minevel.common.MinevelUtil
import com.minevel.common.ApplicationStateDetector
import com.minevel.common.rest.QueuedRestClient
import com.minevel.internal.aideal.AiDealImpl
import com.minevel.internal.aiqua.AiquaEventSink
import com.minevel.internal.aiqua.UnreadyAiqua
import com.minevel.internal.data.EventTracker
import com.minevel.internal.data.UnreadyUserAttribute
import com.minevel.internal.data.UnreadyUserEvent
import com.minevel.internal.data.UserAttributeImpl
import com.minevel.internal.push.DefaultPush
import com.minevel.internal.push.EmptyPushImpl
import com.minevel.internal.push.PushConfig
import com.minevel.internal.push.PushServiceManager
import com.minevel.internal.rmn.ProductAdsClient2
import com.minevel.internal.rmn.UninitializedRmn
import com.minevel.sdk.Minevel
import com.minevel.sdk.MinevelError
import com.minevel.sdk.MinevelSdkNotInitializedException
import com.minevel.sdk.aideal.AiDeal
import com.minevel.sdk.aiqua.Aiqua
import com.minevel.sdk.data.DataTrackingConfig
import com.minevel.sdk.data.UserAttribute
import com.minevel.sdk.data.UserEvent
import com.minevel.sdk.push.Push
import com.minevel.sdk.push.notification.NotificationListener
import com.minevel.sdk.rmn.Rmn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * The constructor is private, so the eager instance in the companion, returned by
 * getSharedInstance, is the only one.
 */
class MinevelSdk private constructor() {
    /** 核心變數開始 */
    private var application: Application? = null
    /**
     * The running configure coroutine. A new configure cancels it before launching another, and
     * the coroutine sets it back to null when it finishes.
     */
    private var configureJob: Job? = null
    /**
     * The last map passed to configure. retryRunnable passes it back in, so a retry uses the same
     * overrides as the call that failed.
     */
    private var configuration: Map<String, String>? = null
    /**
     * Holds a config set before create has bound an application. create applies it to AppConfig
     * and then resets it to null, so it is applied once.
     */
    private var dataTrackingConfig: DataTrackingConfig? = null

    /**
     * Goes from None to Created in create, then to Configuring and on to Ready or Error.
     * postInitializationState writes it on the main thread.
     */
    val initializationState = MutableLiveData(Minevel.InitializationState.None)
    val configErrorState = MutableLiveData<MinevelError?>(null)

    /**
     * Starts as UnreadyAiqua. configureAiqua hands that placeholder's pending work to a new
     * AiquaEventSink and puts the sink here.
     */
    var aiqua: Aiqua = UnreadyAiqua()
    var aiDeal: AiDeal = AiDealImpl()
    /**
     * Stays UninitializedRmn until configureRmn sees a nonzero marketplaceId. It is reset to
     * UninitializedRmn when the id goes back to 0.
     */
    var rmn: Rmn = UninitializedRmn()
    /**
     * create swaps both placeholders for UserAttributeImpl and EventTracker. The private setters
     * keep any other code from replacing them.
     */
    var userAttribute: UserAttribute = UnreadyUserAttribute()
        private set
    var userEvent: UserEvent = UnreadyUserEvent()
        private set
    /**
     * Remains EmptyPushImpl until createPush installs a DefaultPush.
     */
    var push: Push = EmptyPushImpl()
    /**
     * The fetcher's own success callback reapplies AiDeal and RMN settings from the stored config.
     * If create has not yet bound an application, it only logs. The error callback only logs.
     */
    internal val remoteConfigFetcher: RemoteConfigFetcher = RemoteConfigFetcher(
        {
            val app = getApplicationOrWarn()
            if (app == null) {
                MinevelLogger.Loggers.d("remote config fetched (async) but invalid application")
            } else {
                MinevelLogger.Loggers.d("remote config fetched (async)")
                configureAiDeal(app)
                configureRmn(app)
            }
        },
        { e: Throwable? ->
            MinevelLogger.Loggers.d(e, "fetch remote config failed (async)")
        }
    )
    val restClient: QueuedRestClient = QueuedRestClient()

    /**
     * create registers this listener with ApplicationStateDetector. On each activity create, start
     * and resume, it records that activity as AppConfig's current activity.
     */
    private val appStateListener = object : ApplicationStateDetector.Listener() {
        override fun onActivityStarted(activity: Activity) {
            AppConfig.getInstance(application).setCurrentActivity(activity)
        }

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            AppConfig.getInstance(application).setCurrentActivity(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            AppConfig.getInstance(application).setCurrentActivity(activity)
        }

        override fun onStateChanged(
            oldState: ApplicationStateDetector.State,
            newState: ApplicationStateDetector.State
        ) {
            val app = getApplicationOrWarn()
            if (app != null) {
                if (oldState != newState) {
                    // A failed remote config fetch is retried as soon as the app moves between
                    // foreground and background. The pending delayed retry is cancelled first, so
                    // it does not run as well.
                    if (Minevel.InitializationState.Error == initializationState.value && MinevelError.FetchRemoteConfigFailed == Minevel.InitializationState.lastError) {
                        MinevelUtil.cancelRunOnMainThread(retryRunnable)
                        MinevelUtil.runOnMainThread(retryRunnable)
                    }
                    // Any state other than FOREGROUND is reported to SessionTracker as going to
                    // the background.
                    if (ApplicationStateDetector.State.FOREGROUND == newState) {
                        SessionTracker.onForeground(app)
                    } else {
                        SessionTracker.onBackground()
                    }
                }
            }
        }
    }
    /** 核心變數結束 */

    /** SDK 管理（創建、啟動、配置、狀態） 開始 */
    @Synchronized
    internal fun configure(configuration: Map<String, String>?) {
        // Returns with no state change when create has not bound an application.
        val app = getApplicationOrWarn() ?: return
        // A call made while a run is still in progress is dropped, not queued.
        if (Minevel.InitializationState.Configuring == initializationState.value) {
            MinevelLogger.Loggers.d("configure but is configuring")
        } else {
            postInitializationState(Minevel.InitializationState.Configuring)

            // Here appId is read without ApplicationInfo and saved right away, before the
            // coroutine reads the manifest.
            MinevelUtil.getManifestMetadata("com.minevel.app_id", configuration, null)?.let {
                AiquaUtils.saveValue("appId", it, app)
            }

            // Clears any pending retry and cancels the previous configure coroutine before a new
            // one is launched.
            MinevelUtil.cancelRunOnMainThread(retryRunnable)
            configureJob?.cancel()
            configureJob = CoroutineScope(Dispatchers.Main).launch {
                // Copying the map means later edits to the caller's map do not leak into retries.
                instance.configuration = configuration?.let { HashMap(it) }
                suspendConfigure(app)
                configureJob = null
            }
        }
    }

    /**
     * Calls configure again with the stored configuration snapshot. It is posted ten minutes after
     * a failed fetch, and again whenever the app state changes while that error stands.
     */
    private val retryRunnable: Runnable = Runnable {
        MinevelLogger.Loggers.d("retry configuring")
        configure(configuration)
    }

    /**
     * Runs in order: read ApplicationInfo, read the flags and appId, fetch remote config, then
     * configure the services and post Ready. Every exit that does not reach Ready posts Error with
     * its own MinevelError.
     */
    private suspend fun suspendConfigure(application: Application) {
        // get config from App Manifest
        val applicationInfo = MinevelUtil.getApplicationInfoWithMeta(application)
        // post Error if can NOT get ApplicationInfo with Meta data
        if (applicationInfo == null) {
            MinevelLogger.Loggers.d("configure failed: %s, %s", application, configuration)
            postInitializationState(
                Minevel.InitializationState.Error,
                MinevelError.ApplicationNotExist
            )
            return
        }

        // 1. get config from App Manifest
        val minevelFcm = MinevelUtil.getManifestMetadata(
            "com.minevel.use_minevel_fcm_key",
            configuration,
            applicationInfo
        )
        // toBoolean ignores case, so "TRUE" turns Minevel FCM on, while "1" or "yes" leave it off.
        val useMinevelFCM = minevelFcm != null && minevelFcm.toBoolean()
        // flavor and remoteConfigEndpoint are set again on every run. If the key is removed, they
        // go back to "production" and null.
        flavor = MinevelUtil.getManifestMetadata("com.minevel.internal.flavor", configuration, applicationInfo) ?: "production"
        remoteConfigEndpoint = MinevelUtil.getManifestMetadata("com.minevel.internal.remoteconfig.endpoint", configuration, applicationInfo)
        // config push service
        PushServiceManager.setConfig(PushConfig.Builder().useMinevelFcm(useMinevelFCM).build())
        // Unlike the lookup in configure, this one also passes applicationInfo.
        val appId = MinevelUtil.getManifestMetadata(
            "com.minevel.app_id",
            configuration,
            applicationInfo
        )

        // post Error if can NOT get appId
        if (appId == null) {
            MinevelLogger.Loggers.d(
                "configure but no app id: %s, %s, %s",
                flavor,
                application,
                configuration
            )
            postInitializationState(Minevel.InitializationState.Error, MinevelError.AppIdNotSet)
            return
        }

        MinevelLogger.Loggers.d(
            "configure: %s, %s, %b, %s, %s, %s",
            flavor,
            appId,
            useMinevelFCM,
            remoteConfigEndpoint,
            application,
            configuration
        )
        AiquaUtils.saveValue("appId", appId, application)

        // A fetch started while the app is in the foreground ignores the cooldown. One started in
        // the background passes false.
        val ignoreCoolDown =
            ApplicationStateDetector.State.FOREGROUND == ApplicationStateDetector.getInstance().state
        // 2. get remote config
        if (fetchRemoteConfig(application, appId, ignoreCoolDown)) {
            // postSessionEvent
            SessionTracker.postSessionEvent(application)

            // 3. configure service
            configureAiqua(application, applicationInfo, configuration)
            // aiDeal configure
            configureAiDeal(application)
            // RMN sdk configure
            configureRmn(application)

            // 4. post Ready
            postInitializationState(Minevel.InitializationState.Ready)
        } else {
            // post Error if fetchRemoteConfig FAILED
            postInitializationState(
                Minevel.InitializationState.Error,
                MinevelError.FetchRemoteConfigFailed
            )

            MinevelUtil.cancelRunOnMainThread(retryRunnable)
            // Schedules the retry after retryDelay, which is ten minutes. An app state change can
            // trigger it sooner through appStateListener.
            MinevelUtil.runOnMainThread(retryDelay, retryRunnable)
        }
    }

    /**
     * @return `true` if get remote config successfully
     */
    private suspend fun fetchRemoteConfig(
        application: Application,
        appId: String,
        ignoreCoolDown: Boolean
    ): Boolean {
        // With a device backend endpoint, the fetch starts without callbacks and counts as a
        // success at once. Services are then configured from the config already stored in
        // ConfigRepository.
        if (remoteConfigFetcher.hasDeviceBackendEndpoint(application)) {
            MinevelLogger.Loggers.d("fetch remote config (async): %s, %b", appId, ignoreCoolDown)
            remoteConfigFetcher.fetchRemoteConfig(
                application,
                appId,
                ignoreCoolDown,
                null,
                null
            )
            return true
        }
        MinevelLogger.Loggers.d("fetch remote config: %s, %b", appId, ignoreCoolDown)
        // Suspends until the success callback resumes with true or the error callback resumes with
        // false.
        return suspendCoroutine { c ->
            remoteConfigFetcher.fetchRemoteConfig(
                application,
                appId,
                ignoreCoolDown,
                { remoteConfig: RemoteConfig ->
                    MinevelLogger.Loggers.d("remote config fetched")
                    c.resume(true)
                },
                { e ->
                    MinevelLogger.Loggers.d(e, "fetch remote config failed")
                    c.resume(false)
                }
            )
        }
    }

    // post Minevel (Initialization)State when the state or the error is different than the previous one
    internal fun postInitializationState(
        newState: Minevel.InitializationState,
        error: MinevelError? = null
    ) {
        // The check and both writes run on the main thread, so lastError and the state change
        // together. lastError is set before the LiveData value. An observer notified by that write
        // therefore reads the error that goes with the new state.
        MinevelUtil.runOnMainThread(
            Runnable {
                // Posting is skipped only when both the state and the error are unchanged. An
                // Error with a different MinevelError is still posted.
                if (newState != initializationState.value || Minevel.InitializationState.lastError != error) {
                    MinevelLogger.Loggers.d(
                        "initialization state: %s -> %s, %s",
                        initializationState.value,
                        newState,
                        error
                    )
                    Minevel.InitializationState.lastError = error
                    initializationState.value = newState
                }
            }
        )
    }

    /**
     * Acts only on services that already have their working type. The safe casts skip the
     * placeholders, and SessionTracker is skipped before create.
     */
    fun pauseSdk() {
        val appContext = getAppContext()
        appContext?.let { appContext ->
            SessionTracker.onPause(appContext)
        }
        (aiqua as? AiquaEventSink)?.let { aiquaEventSink ->
            aiquaEventSink.getForegroundListener()?.pause()
        }
        (rmn as? ProductAdsClient2)?.let { rmn ->
            rmn.lifecycleListener.pause()
        }
        (aiDeal as? AiDealImpl)?.let { deal ->
            deal.listener.pause()
        }

    }

    /**
     * Mirrors pauseSdk, but SessionTracker receives onForeground instead of onPause.
     */
    fun resumeSdk() {
        val appContext = getAppContext()
        appContext?.let { appContext ->
            SessionTracker.onForeground(appContext)
        }
        (aiqua as? AiquaEventSink)?.let { aiquaEventSink ->
            aiquaEventSink.getForegroundListener()?.resume()
        }
        (rmn as? ProductAdsClient2)?.let { rmn ->
            rmn.lifecycleListener.resume()
        }
        (aiDeal as? AiDealImpl)?.let { deal ->
            deal.listener.resume()
        }

    }

    /**
     * Does nothing while aiqua is still the UnreadyAiqua placeholder.
     */
    fun stopAiqua() {
        (aiqua as? AiquaEventSink)?.let { aiquaEventSink ->
            aiquaEventSink.stop()
        }
    }
    /** SDK 管理（創建、啟動、配置、狀態） 結束 */

    /** 推播佇列 開始 */
    internal fun setNotificationListener(listener: NotificationListener) {
        // Before createPush, the listener goes to EmptyPushImpl. createPush then passes it on
        // through applyPendingListener.
        instance.push.setNotificationListener(listener)
    }

    @Synchronized
    internal fun createPush(context: Context) {
        // Runs only once. After the swap, push is no longer an EmptyPushImpl, so later calls do
        // nothing.
        if (instance.push is EmptyPushImpl) {
            MinevelLogger.Loggers.d("Create Minevel Push")
            val p = DefaultPush(context)
            (instance.push as EmptyPushImpl).applyPendingListener(p)
            instance.push = p
        }
    }
    /** 推播佇列 結束 */

    /** 分析佇列 開始 */
    fun attachWebView(webView: WebView) {
        // Both bridges are attached inside a main-thread runnable, because WebView methods must be
        // called on the main thread.
        MinevelUtil.runOnMainThread(Runnable {
            MinevelLogger.Loggers.d("enable WebView bridge: %s", webView)
            AiquaEventSink.attachWebView(webView)
            ProductAdsClient2.enableWebViewBridge(webView)
        })
    }

    /**
     * aiqua is either the placeholder or the sink, so at most one of the two casts matches and the
     * call reaches that object.
     */
    fun setAppVisibility(visible: Boolean) {
        (aiqua as? UnreadyAiqua)?.setAppVisibility(visible);
        (aiqua as? AiquaEventSink)?.setAppVisibility(visible);
    }

    fun handleUri(uri: Uri) {
        (aiqua as? UnreadyAiqua)?.handleUri(uri);
        (aiqua as? AiquaEventSink)?.handleUri(uri);
    }

    private fun configureAiqua(
        application: Application,
        applicationInfo: ApplicationInfo?,
        configuration: Map<String, String>?
    ) {
        val appId = MinevelUtil.getManifestMetadata(
            "com.minevel.app_id",
            configuration,
            applicationInfo
        )
        // True when appId is null or empty. For a null id, isEmpty gives null, and null != false
        // is true.
        if (appId?.isEmpty() != false) {
            MinevelLogger.Loggers.d("configure AIQUA but no app id")
        } else {
            val useMinevelFCM = MinevelUtil.getManifestMetadata(
                "com.minevel.use_minevel_fcm_key",
                configuration,
                applicationInfo
            )
            var senderId = "YOUR_GCM_SENDER_ID"
            // The sender id lookup runs only when Minevel FCM is off. If it throws for any reason,
            // the fixed default string is used.
            if (useMinevelFCM == null || !useMinevelFCM.toBoolean()) {
                try {
                    // The !! turns a missing sender id into an exception, which the catch below
                    // handles like any other failure.
                    senderId = FirebaseApp.getInstance().options.gcmSenderId!!
                } catch (e: Throwable) {
                    MinevelLogger.Loggers.d(e, "get gcm sender id failed (fallback)")
                }
            }
            MinevelLogger.Loggers.d("configure AIQUA: appId=%s, senderId=%s", appId, senderId)
            AppConfig.initialize(application, appId, senderId)
            val aiquaEventSink = AiquaEventSink(AppConfig.getInstance(application))
            // Pending calls on UnreadyAiqua are applied to the new sink before it replaces aiqua.
            // On a later configure, aiqua is already a sink, so nothing is carried over to the
            // newer one.
            val prevAiqua = (aiqua as? UnreadyAiqua)
            prevAiqua?.let { it.applyPending(aiquaEventSink) }
            this.aiqua = aiquaEventSink
            // The user server's in-app campaigns, matched against the events logged from now on.
            AppConfig.getInstance(application).updateEvents(true, false, null)
        }
    }
    /** 分析佇列 結束 */

    /** 核心變數 輔助 */
    private fun getApplicationOrWarn(): Application? {
        // When create has not run, prints a MinevelSdkNotInitializedException stack trace without
        // throwing it, then returns null.
        if (application == null) {
            logNotInitialized()
        }
        return application
    }

    private fun getAppContext(): Context? {
        if (application == null) {
            logNotInitialized()
        }
        return application?.getApplicationContext()
    }

    /**
     * Null before create; otherwise the id that AppConfig holds.
     */
    fun getAiquaId(): String? {
        val appContext = getAppContext()
        return appContext?.let { AppConfig.getInstance(it).getAiquaId() }
    }
    /** 核心變數 輔助 結束 */

    /** AI Deal 開始 */
    private fun configureAiDeal(application: Application) {
        // Reads the stored config on each call, so both suspendConfigure and the fetcher callback
        // use the latest saved values.
        val repo = ConfigRepository(application)
        val config = repo.aiDealConfig

        val apiKey = config?.apiKey
        val socketHost = config?.socketHost
        val apiHost = config?.apiHost

        // All three values must be non-empty. A missing config yields nulls and fails this test.
        val validConfig = !apiKey.isNullOrEmpty()
                && !socketHost.isNullOrEmpty()
                && !apiHost.isNullOrEmpty()
        // This cast throws if aiDeal has been replaced by anything other than an AiDealImpl.
        val aiDeal = aiDeal as AiDealImpl
        if (validConfig) {
            // Configure AiDeal when:
            // 1. AiDeal is NOT configured;
            if (aiDeal.getApiKey() == null && aiDeal.getSocketHost() == null && aiDeal.getApiHost() == null) {
                MinevelLogger.Loggers.d("configure AiDeal")
                aiDeal.configure(application, apiKey, socketHost, apiHost)
                return
            }

            // config changed
            if (aiDeal.getApiKey() != apiKey
                || aiDeal.getSocketHost() != socketHost
                || aiDeal.getApiHost() != apiHost
            ) {
                MinevelLogger.Loggers.d("configure AiDeal (update)")
                aiDeal.destroy()
                aiDeal.configure(application, apiKey, socketHost, apiHost)
            }
            // otherwise ignore.
        } else {
            MinevelLogger.Loggers.d("configure AiDeal but invalid configuration")
            // An invalid or missing config calls destroy, even when AiDeal was never configured.
            aiDeal.destroy()
        }
    }
    /** AI Deal 結束 */

    /** RMN 開始 */
    private fun configureRmn(application: Application) {
        val repo = ConfigRepository(application)
        val rmnConfig = repo.rmnConfig

        // A null config counts as marketplaceId 0, which means RMN is off.
        val marketplaceId = rmnConfig?.marketplaceId ?: 0

        if (0 == marketplaceId) {
            // 組態 null 或不啟用，卸載
            if (rmn !is UninitializedRmn) {
                MinevelLogger.Loggers.d("remove RMN sdk: %s", marketplaceId)
                (rmn as? ProductAdsClient2)?.let { rmnSdk ->
                    rmnSdk.flush()
                }
                rmn = UninitializedRmn()
            }
            return
        }
        // 有啟用的組態
        // 1. 從未配置 → 初始化 SDK
        // 2. 已配置但 marketplaceId 改變 → Flush 事件再重建
        // 3. marketplaceId 相同 → 不重建
        val currentClient = rmn as? ProductAdsClient2
        // Example: a client on marketplace 5 with config 5 returns here. With config 7, the client
        // for 5 is flushed and a new client for 7 is built.
        if (currentClient != null && marketplaceId == currentClient.marketplaceId) {
            return
        }
        MinevelLogger.Loggers.d("configure RMN: marketPlaceId=%s", marketplaceId)
        (rmn as? ProductAdsClient2)?.let { rmnSdk ->
            rmnSdk.flush()
        }
        rmn = ProductAdsClient2(application, marketplaceId)
    }
    /** Rmn 結束 */

    /** 配置相關設定 開始 */
    fun setDataTrackingConfig(value: DataTrackingConfig) {
        // Before create there is no context, so the value is kept in the field and create applies
        // it later.
        val applicationContext = application?.applicationContext
        if (applicationContext == null) {
            dataTrackingConfig = value
            MinevelLogger.Loggers.d("set data tracking config but not ready (pending): %s", value)
        } else {
            AppConfig.getInstance(applicationContext).setDataTrackingConfig(value)
        }
    }

    /**
     * Before create, returns a new default DataTrackingConfig without storing it.
     */
    val dataTrackingConfigOrDefault: DataTrackingConfig
        get() {
            val applicationContext = application?.applicationContext
            return if (applicationContext == null) {
                MinevelLogger.Loggers.d("get data tracking config but SDK not initialized")
                DataTrackingConfig()
            } else {
                AppConfig.getInstance(applicationContext).dataTrackingConfig
            }
        }
    /** 配置相關設定 結束 */

    companion object {
        /**
         * instance of MinevelSdk.MinevelSdk() should only create here
         * Do not call MinevelSdk constructor directly
         */
        private val instance: MinevelSdk = MinevelSdk()

        /**
         * The SDK type and version as reported; setSdkInfo can overwrite both.
         */
        var sdkType: String = "android"
            private set
        var sdkVersion: String = AiquaUtils.getSdkVersion()
            private set
        /**
         * Both are written by suspendConfigure from metadata and are shared by every caller.
         */
        internal var flavor: String = "production"
        internal var remoteConfigEndpoint: String? = null

        @JvmStatic
        @Synchronized
        fun getSharedInstance(): MinevelSdk {
            return instance
        }

        @Synchronized
        internal fun create(application: Application) {
            // A call off the main thread, or from a process other than the main one, is logged and
            // ignored, and the SDK stays uncreated.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                MinevelLogger.Loggers.d("Minevel.initialize() and Minevel.create() should be called on the main thread")
                return
            }
            if (application.packageName != MinevelUtil.getProcessName(application)) {
                MinevelLogger.Loggers.d("Minevel SDK should be created on the main process")
                return
            }
            // A second create keeps the first application and changes nothing.
            if (instance.application == null) {
                MinevelLogger.Loggers.d("Minevel SDK is creating")
                instance.application = application
                instance.userAttribute = UserAttributeImpl(application)
                instance.userEvent = EventTracker(application)
                val tempDataTrackingConfig = instance.dataTrackingConfig
                if (tempDataTrackingConfig == null) {
                    MinevelLogger.Loggers.d(
                        "data tracking config: %s",
                        instance.dataTrackingConfigOrDefault
                    )
                } else {
                    MinevelLogger.Loggers.d("restore data tracking config: %s", tempDataTrackingConfig)
                    instance.setDataTrackingConfig(tempDataTrackingConfig)
                    instance.dataTrackingConfig = null
                }
                // The detector starts in BACKGROUND, so the first move to the foreground is a
                // state change for appStateListener.
                ApplicationStateDetector.initialize(
                    application,
                    ApplicationStateDetector.State.BACKGROUND
                )
                ApplicationStateDetector.getInstance().addListener(instance.appStateListener)
                // Posts only Created. Configuring, Ready and Error come from configure.
                instance.postInitializationState(Minevel.InitializationState.Created)
            } else {
                MinevelLogger.Loggers.d("Minevel SDK has already been created")
            }
        }

        fun setSdkInfo(sdkType: String, sdkVersion: String) {
            MinevelLogger.Loggers.d("sdk type: %s, version: %s", sdkType, sdkVersion)
            this.sdkType = sdkType
            this.sdkVersion = sdkVersion
        }

        fun logNotInitialized() {
            MinevelSdkNotInitializedException().printStackTrace()
        }

        /**
         * 600,000 milliseconds.
         */
        private val retryDelay = TimeUnit.MINUTES.toMillis(10) // 10 min
    }
}
