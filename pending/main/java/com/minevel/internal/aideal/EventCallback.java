package com.minevel.internal.aideal;

import emitter.ObjectArrayCallback;

/**
 * Passes the received arguments unchanged to one of the socket's handlers, selected by {@code kind}.
 */
public final class EventCallback implements ObjectArrayCallback {

    public final int kind;
    public final AiDealSocket owner;

    /**
     * The kind is fixed at construction, so one instance forwards every call to the same handler.
     */
    public EventCallback(AiDealSocket owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void call(Object[] args) {
        // Kinds 0 to 7 each name a handler, and any other value routes to onCancelMetric. The args
        // array is passed through as received, with no length or type checks.
        switch (kind) {
            case 0:
                AiDealSocket.onConnectNotification(owner, args);
                break;
            case 1:
                AiDealSocket.onOpenWindowAction(owner, args);
                break;
            case 2:
                AiDealSocket.onInitializeNotification(owner, args);
                break;
            case 3:
                AiDealSocket.onObjectCallback(owner, args);
                break;
            case 4:
                AiDealSocket.onShutdownReason(owner, args);
                break;
            case 5:
                AiDealSocket.onBridgeEmit(owner, args);
                break;
            case 6:
                AiDealSocket.onBridgeBroadcast(owner, args);
                break;
            case 7:
                AiDealSocket.onSocketOptions(owner, args);
                break;
            default:
                AiDealSocket.onCancelMetric(owner, args);
                break;
        }
    }
}
