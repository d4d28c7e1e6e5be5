package com.minevel.internal.aideal;

import net.valroza.JsCallback;

import com.minevel.internal.aideal.model.MessageModel;

import org.json.JSONObject;

/**
 * Passes callback arguments to a handler together with a bound owner and payload.
 * The three {@code kind} values cover distinct (handler, payload) pairs:
 * <ul>
 *     <li>{@code 0} — ({@link AiDealSocket}, {@link AiDealSocket.BridgeOptions})</li>
 *     <li>{@code 1} — ({@link MessageRouter}, {@link JSONObject})</li>
 *     <li>{@code 2} — ({@link MessageRouter}, {@link MessageModel})</li>
 * </ul>
 */
public final class EventDispatcher implements JsCallback {

    public final int kind;
    public final Object owner;
    public final Object arg;

    /**
     * Owner and arg are bound once here, and each call adds the callback arguments supplied at
     * invocation time.
     */
    public EventDispatcher(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void call(Object[] args) {
        // Any kind other than 0 or 1 is treated as the MessageModel case, so owner and arg must
        // match that pair or the casts fail.
        switch (kind) {
            case 0:
                AiDealSocket.invokeBridgeCallback((AiDealSocket) owner, (AiDealSocket.BridgeOptions) arg, args);
                break;
            case 1:
                MessageRouter.invokeJsonCallback((MessageRouter) owner, (JSONObject) arg, args);
                break;
            default:
                MessageRouter.invokeModelCallback((MessageRouter) owner, (MessageModel) arg, args);
                break;
        }
    }
}
