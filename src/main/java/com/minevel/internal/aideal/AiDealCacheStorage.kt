package com.minevel.internal.aideal

import android.app.Application

import com.minevel.common.CacheStorage

class AiDealCacheStorage(application: Application) : CacheStorage(application) {

    companion object {
        /** Default TTL: 2 hours. */
        const val DEFAULT_TTL = 7200
    }

    /**
     * Saves a value with the default 2-hour TTL.
     */
    fun saveString(key: String, value: String) {
        putString(key, value, DEFAULT_TTL)
    }

    fun saveInt(key: String, value: Int) {
        putInt(key, value, DEFAULT_TTL)
    }

    /**
     * Resets the TTL of aiDealUsid and aiDealSid by re-saving them with a new TTL.
     */
    fun extendTtl(maxAge: Int) {
        // Only ids that getString still returns are re-saved, so missing ones stay missing;
        // aiDealUuid keeps its existing TTL.
        getString("aiDealUsid")?.let { putString("aiDealUsid", it, maxAge) }
        getString("aiDealSid")?.let { putString("aiDealSid", it, maxAge) }
    }

    fun clearIdentifiers() {
        // Also removes aiDealUuid, which extendTtl leaves untouched.
        remove("aiDealUuid")
        remove("aiDealUsid")
        remove("aiDealSid")
    }
}
