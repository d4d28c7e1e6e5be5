package com.minevel.internal.aideal;

import com.minevel.internal.data.EventTracker;

import org.json.JSONObject;

/**
 * Routes a JSON payload to one of three static handlers based on {@link #kind}.
 */
public final class JsonSwitchTask implements Runnable {

    public final int kind;
    public final JSONObject json;

    public JsonSwitchTask(JSONObject json, int kind) {
        this.kind = kind;
        this.json = json;
    }

    @Override
    public final void run() {
        // Any kind other than 0 or 1 goes to notifyAdded, so an unrecognised value is handled as
        // an add rather than rejected.
        switch (kind) {
            case 0:
                AiDealClient.SocketListener.forward(json);
                break;
            case 1:
                EventTracker.Companion.notifySent(json);
                break;
            default:
                EventTracker.Companion.notifyAdded(json);
                break;
        }
    }
}
