/*
 * Reports notification failures, wrapping either a cause or a message.
 */
package com.minevel.aiqua.sdk.notification

internal class NotificationException: Exception {
    constructor(t: Throwable): super(t)

    constructor(msg: String): super(msg)
}
