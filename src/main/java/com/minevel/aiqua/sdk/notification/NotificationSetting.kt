/*
 * Lists the notification setting states, each with a status string; BLOCK reports "true" and ALLOW
 * reports "false".
 */
package com.minevel.aiqua.sdk.notification

internal enum class NotificationSetting {
    UNSPECIFIED {
        override val statusString: String get() = "unspecified"
    },
    INVALID {
        override val statusString: String get() = "invalid"
    },
    BLOCK {
        override val statusString: String get() = "true"
    },
    ALLOW {
        override val statusString: String get() = "false"
    };

    abstract val statusString: String
}
