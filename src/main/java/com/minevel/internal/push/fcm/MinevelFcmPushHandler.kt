/*
 * Acts as the Firebase Cloud Messaging push handler. initialize stores the context weakly, creates
 * the MessageTranslator and publishes this object through the companion. getToken chooses either
 * the default FirebaseApp or a separately configured FirebaseApp from getOrInitMinevelApp, then
 * blocks the calling thread until the token Task completes. handleRemoteMessage and onNewToken
 * turn incoming data into broadcasts limited to this app's package, each tagged with the push
 * service name. initialize must run first: before it, or once the context has been collected, the
 * context-dependent methods log and return false or null.
 */
package com.minevel.internal.push.fcm

import android.content.Context
import android.content.Intent
import com.minevel.common.MinevelLogger
import com.minevel.common.push.PushHandler
import com.minevel.common.security.SecurityUtil
import com.google.firebase.messaging.FirebaseMessaging
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.concurrent.locks.ReentrantLock
import kotlin.jvm.internal.Ref

/**
 * FCM as push notification.
 */
class MinevelFcmPushHandler : PushHandler {

    companion object {
        /**
         * Set by initialize, so getInstance returns null until a handler is initialized, and the
         * most recently initialized one after that.
         */
        private var instance: MinevelFcmPushHandler? = null

        fun getInstance() = instance
    }

    /**
     * Held weakly so the handler does not keep the Context alive; getContext returns null once it
     * is collected or if initialize never ran.
     */
    private var contextRef: WeakReference<Context>? = null
    private var translator: MessageTranslator? = null

    @Suppress("BooleanMethodIsAlwaysInverted")
    private fun getContext(): Context? {
        return contextRef?.get().also {
            if (null == it) {
                MinevelLogger.Loggers.d("invalid context")
            }
        }
    }

    override fun initialize(context: Context) {
        MinevelLogger.Loggers.d("initialize")

        instance = this
        contextRef = WeakReference(context)
        translator = MessageTranslator()
    }

    override fun getToken(params: Map<String, String>?): String? {
        // A Ref holder lets the success listener write the result that is read after the wait; it
        // stays null on failure or when no task is obtained.
        val token = Ref.ObjectRef<String?>()
        // This is true only when params holds "useMinevelFcmKey" with a value that toBoolean
        // accepts ("true" in any case). A missing key or a value such as "1" or "yes" takes the
        // default path.
        val useMinevelFcm = with(params?.get("useMinevelFcmKey")) {
            params!=null && this!=null && this.toBoolean()
        }
        try {
            val t: Task<String>? = if (useMinevelFcm) {
                MinevelLogger.Loggers.d("start to get token (acme)")
                getMinevelToken()
            } else {
                MinevelLogger.Loggers.d("start to get token (default)")
                getDefaultToken()
            }
            if (null != t) {
                // The lock is taken before the listeners are added, so the completion listener,
                // which also needs it, can only signal after await has released it. The signal
                // therefore cannot arrive before the wait begins, even when the task is already
                // complete.
                val lock = ReentrantLock()
                val condition = lock.newCondition()
                lock.lock()
                try {
                    t.addOnFailureListener(TaskExecutors.MAIN_THREAD) { error ->
                        MinevelLogger.Loggers.d(error, "failed to get token")
                    }
                    val onSuccess: (String?) -> Unit = { tk ->
                        MinevelLogger.Loggers.d("get token success: %s", tk)
                        token.element = tk
                    }
                    t.addOnSuccessListener(TaskExecutors.MAIN_THREAD, onSuccess)
                    // No executor is given here, so the Tasks library runs this listener on the
                    // main thread, like the two listeners above.
                    t.addOnCompleteListener {
                        MinevelLogger.Loggers.d("finish getting token")
                        lock.lock()
                        try {
                            condition.signal()
                        } finally {
                            lock.unlock()
                        }
                    }
                    // block until the task has completed
                    condition.await()
                } finally {
                    lock.unlock()
                }
            } else {
                MinevelLogger.Loggers.d("get token but no task")
            }
        } catch (e: Throwable) {
            MinevelLogger.Loggers.d(e, "failed to get token")
        }
        return token.element
    }

    override fun handleRemoteMessage(message: Any?): Boolean {
        val context = getContext()
        // Both values come from initialize; without either, the message is not handled and false
        // is returned.
        if (null != context && null != translator) {
            val msgData = translateMessage(message)
            // When translation gives null, nothing is broadcast and false is returned.
            if (null != msgData) {
                val intent = Intent("com.minevel.common.push.PushHandler_RECEIVE_MESSAGE").apply {
                    // setPackage limits delivery to receivers inside this app's own package.
                    setPackage(context.packageName)
                    putExtra("push_service", PushHandler.PushService.Firebase.name)
                    with (msgData) {
                        // The extra must be Serializable: a HashMap is passed as it is, and any
                        // other Map is first copied into a new HashMap.
                        if (this is HashMap<*, *>) {
                            putExtra("message_data", this)
                        } else {
                            putExtra("message_data", HashMap(this))
                        }
                    }
                }
                context.sendBroadcast(intent)
                return true
            }
        } else {
            MinevelLogger.Loggers.d("handle remote message but not ready: %s, %s", context, translator)
        }
        return false
    }

    override fun translateMessage(message: Any?): Map<String, String>? {
        return translator?.translate(message)
    }

    /**
     * Broadcasts the refreshed token to this app's package, even when the token is null; returns
     * false without broadcasting when there is no context.
     */
    fun onNewToken(token: String?): Boolean {
        return getContext()?.let {
            MinevelLogger.Loggers.d("onNewToken: %s", token)
             val intent = Intent("com.minevel.common.push.PushHandler_DEVICE_TOKEN_UPDATED").apply {
                 setPackage(it.packageName)
                 putExtra("push_service", PushHandler.PushService.Firebase.name)
                 putExtra("token", token)
             }
             it.sendBroadcast(intent)
            true
        } ?: run {
            false
        }
    }

    /*
     * Get a token by the SDK's own Firebase app.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    private fun getMinevelToken(): Task<String>? {
        var task: Task<String>? = null
        // With no context or no app there is no task, and getToken then logs that it got no task.
        val app = getOrInitMinevelApp() ?: return null
        // try to get token with the SDK's own FirebaseMessaging
        try {
            // First path: ask this FirebaseApp for its registered FirebaseMessaging component.
            val fm = app.get(FirebaseMessaging::class.java)
            if (null != fm) {
                task = fm.token
            }
        } catch (e: Throwable) {
            MinevelLogger.Loggers.d(e, "get acme token task with acme messaging failed")
            task = null
        }
        if (null != task) {
            MinevelLogger.Loggers.d("get acme token task with acme messaging")
            return task
        }
        // try to get token ('getInstance') via reflection
        var fm: Method? = null
        // Second path: look up a declared method that takes a FirebaseApp, because the public
        // no-argument getInstance always uses the default app.
        try {
            fm = FirebaseMessaging::class.java.getDeclaredMethod("getInstance", FirebaseApp::class.java)
        } catch (e: Throwable) {
        }
        try {
            // If the exact-name lookup threw, fall back to the first declared method whose only
            // parameter is FirebaseApp.
            if (null == fm) {
                for (m in FirebaseMessaging::class.java.declaredMethods) {
                    if (1 == m.parameterTypes.size && FirebaseApp::class.java == m.parameterTypes[0]) {
                        fm = m
                        break
                    }
                }
            }
            if (null != fm) {
                MinevelLogger.Loggers.d("get acme token task")
                // isAccessible allows a non-public method to be called, and invoking with a null
                // receiver works only if the method is static.
                fm.isAccessible = true
                // as? leaves messaging null when the call returns something else, so task stays
                // null.
                val messaging: FirebaseMessaging? = fm.invoke(null, app) as? FirebaseMessaging
                if (null != messaging) {
                    task = messaging.token
                }
            } else {
                MinevelLogger.Loggers.d("get acme token task but no method")
            }
        } catch (e: Throwable) {
            MinevelLogger.Loggers.d(e, "get acme token task failed")
            task = null
        }
        return task
    }

    /**
     * This is synchronized so that two concurrent callers cannot both find no match and both call
     * FirebaseApp.initializeApp with the name "Acme".
     */
    @Synchronized
    private fun getOrInitMinevelApp(): FirebaseApp? {
        val context = getContext() ?: run {
            return null
        }
        // check if the SDK's own FirebaseApp is already initialized
        var app: FirebaseApp? = null
        try {
            // getApps copies the apps into a list under FirebaseApp's lock; the scan runs outside it.
            val apps: List<FirebaseApp>? = FirebaseApp.getApps(context)
            // A matching sender ID marks an app created by an earlier call, so later calls reuse
            // it instead of initializing another.
            app = apps?.firstOrNull {
                it.options.gcmSenderId == "YOUR_FCM_SENDER_ID"
            }
            if (app == null) {
                // try to initialize FirebaseApp with the SDK's own options
                val secret = "YOUR_AES_KEY".toByteArray()
                // The API key and application ID are decrypted from the embedded strings with the
                // secret; if either result is null, no app is created and null is returned.
                val key = SecurityUtil.decryptAES("cb+PUIfN6uv5uXaPeo+nBg6xnsCTigPeNUxvNuiidV16IrTGEagKgx5TeYn7Cw572EKdftNQHA==:B2I/66lepUGyVe/X", secret)
                val appId = SecurityUtil.decryptAES("FKj/Rj0eKioD+zthgdYSlfoQS+LPxzNGgncBUqJgYuCILLiEQpyxdA5ZeX8hM20qXYQWygJuTg==:2Sr1GlrWSTTwwY9+", secret)
                if (key != null && appId != null) {
                    MinevelLogger.Loggers.d("initialize Acme FirebaseApp")
                    val storageBucket = SecurityUtil.decryptAES("vkZnoRRO/crvRhtIRow29riH38wfmeLhbiY/BgqI3IWLdXGKUFzz7w==:4j/T6aa3hpPsJpEB", secret)
                    // checkNotEmpty throws on an empty value; the outer catch logs it, and app
                    // stays null.
                    Preconditions.checkNotEmpty(key, "ApiKey must be set.")
                    Preconditions.checkNotEmpty(appId, "ApplicationId must be set.")
                    val options = FirebaseOptions.Builder()
                        .setApplicationId(appId)
                        .setApiKey(key)
                        .setGcmSenderId("YOUR_FCM_SENDER_ID")
                        .setStorageBucket(storageBucket)
                        .build()
                    // Registering the app under its own name keeps it beside the default
                    // FirebaseApp instead of replacing it.
                    app = FirebaseApp.initializeApp(context, options, "Acme")
                } else {
                    MinevelLogger.Loggers.d("initialize Acme FirebaseApp but invalid key and app ID")
                }
                // disable data collection for the SDK's own FirebaseApp
                if (null != app) {
                    try {
                        // Only an app created by this call gets this setting; an existing app that
                        // was found is left unchanged.
                        app.setDataCollectionDefaultEnabled(false)
                    } catch (e: Throwable) {
                        MinevelLogger.Loggers.d(e, "disable data collection failed")
                    }
                }
            } else {
                MinevelLogger.Loggers.d("Acme FirebaseApp has already been initialized: %s", app.options.gcmSenderId)
            }
        } catch (e: Throwable) {
            MinevelLogger.Loggers.d(e, "initialize Acme FirebaseApp failed")
        }
        return app
    }

    private fun getDefaultToken(): Task<String>? {
        // Holds the default app's sender ID, which is used only in log messages.
        var appId: String? = null
        try {
            // If FirebaseApp.getInstance() throws, null is returned without calling
            // FirebaseMessaging.getInstance().
            FirebaseApp.getInstance().also {
                appId = it.options.gcmSenderId
            }
        } catch (e: Throwable) {
            MinevelLogger.Loggers.d(e, "get default token task failed: %s", appId)
            return null
        }
        try {
            MinevelLogger.Loggers.d("get default token task: %s", appId)
            // Uses the messaging instance of the default FirebaseApp.
            return FirebaseMessaging.getInstance().token
        } catch (e: Throwable) {
            MinevelLogger.Loggers.d(e, "get default token task failed: %s", appId)
        }
        return null
    }
}
