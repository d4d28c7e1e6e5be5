package com.minevel.sdk.data

/** Who the app's user is. */
interface UserAttribute {
    fun setUserId(userId: String?)
}
