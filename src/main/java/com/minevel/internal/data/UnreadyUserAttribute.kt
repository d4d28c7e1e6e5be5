package com.minevel.internal.data

import com.minevel.common.MinevelLogger
import com.minevel.sdk.data.UserAttribute

/** A user id set before the SDK is created: not kept. */
internal class UnreadyUserAttribute : UserAttribute {
    override fun setUserId(userId: String?) {
        MinevelLogger.d("%s before the SDK is created: dropped", javaClass.simpleName)
    }
}
