package com.minevel.internal.aideal

import com.minevel.common.MinevelLogger.Loggers
import com.minevel.internal.aideal.model.AiDealInitData
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONArray
import org.json.JSONObject

/**
 * The AiDeal socket.io session with socketHost, authorised by the api key. A session starts with
 * "init" (the [AiDealInitData]); the server acknowledges it with the visitor ids, which go to
 * [BridgeOptions.onReply]; campaigns it pushes arrive on "message" and go to
 * [BridgeOptions.onReceive]. Behaviour batches go out as "behavior", orders as "conversion".
 * The event names are not readable from the code: they are written here plainly.
 */
internal class AiDealSocket(private val apiKey: String, private val socketHost: String) {

    /** Told about the session of one connect call. */
    interface BridgeOptions {
        fun onConnect()

        fun onReply(json: JSONObject)

        fun onReceive(dataObj: JSONObject)
    }

    private var socket: Socket? = null
    private var connecting = false

    @Synchronized
    fun isConnected(): Boolean = socket?.connected() == true

    @Synchronized
    fun isConnecting(): Boolean = connecting && !isConnected()

    @Synchronized
    fun connect(listener: BridgeOptions) {
        if (isConnected() || connecting) return
        try {
            val options = IO.Options().apply {
                forceNew = true
                query = "api_key=$apiKey"
                transports = arrayOf("websocket")
            }
            val s = IO.socket(socketHost, options)
            s.on(Socket.EVENT_CONNECT) {
                synchronized(this) { connecting = false }
                Loggers.d("socket connected")
                listener.onConnect()
            }
            s.on(Socket.EVENT_CONNECT_ERROR) { args ->
                synchronized(this) { connecting = false }
                Loggers.d("socket connect error: %s", args.firstOrNull())
            }
            s.on(Socket.EVENT_DISCONNECT) {
                synchronized(this) { connecting = false }
                Loggers.d("socket disconnected")
            }
            s.on("message") { args ->
                (args.firstOrNull() as? JSONObject)?.let { listener.onReceive(it) }
            }
            socket = s
            connecting = true
            s.connect()
        } catch (t: Throwable) {
            connecting = false
            Loggers.d(t, "socket connect failed: %s", socketHost)
        }
    }

    @Synchronized
    fun disconnect() {
        connecting = false
        socket?.let {
            it.off()
            it.disconnect()
        }
        socket = null
    }

    fun emit(event: String, data: Any?, ack: Ack? = null) {
        val s = synchronized(this) { socket } ?: return
        val args: Array<Any> = if (data == null) emptyArray() else arrayOf(data)
        if (ack == null) s.emit(event, *args) else s.emit(event, args, ack)
    }

    fun sendInit(initData: AiDealInitData, listener: BridgeOptions) {
        emit("init", initData.toJson(), Ack { args ->
            (args.firstOrNull() as? JSONObject)?.let { listener.onReply(it) }
        })
    }

    fun sendConversion(dataObj: JSONObject) = emit("conversion", dataObj)

    fun send(events: JSONArray) = emit("behavior", events)
}
