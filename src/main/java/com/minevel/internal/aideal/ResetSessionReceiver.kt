/*
 * Handles the RESET_SESSION broadcast by passing its "timer" extra, in seconds per the log text,
 * to setTimeout when getAiDeal() returns an AiDealImpl.
 */
package com.minevel.internal.aideal

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.minevel.common.MinevelLogger.Loggers
import com.minevel.sdk.Minevel

internal class ResetSessionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || "com.minevel.aideal.RESET_SESSION" != intent.action) {
            return
        }
        // A missing extra yields 0.
        val timer = intent.getIntExtra("timer", 0)
        Loggers.d("Resetting AiDeal session in ${timer} seconds")
        val instance = Minevel.getAiDeal()
        if (instance is AiDealImpl) {
            instance.setTimeout(timer)
        }
    }
}
