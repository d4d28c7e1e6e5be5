/*
 * Sets the user id, null included, on the AppConfig that AppConfig.getInstance gives for the
 * application, on each call.
 */
package com.minevel.internal.data

import android.app.Application
import com.minevel.aiqua.sdk.AppConfig
import com.minevel.sdk.data.UserAttribute

internal class UserAttributeImpl(private val application: Application) : UserAttribute {
    override fun setUserId(userId: String?) {
        AppConfig.getInstance(application).setUserId(userId)
    }
}
