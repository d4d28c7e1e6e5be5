/*
 * Event names whose toString gives lowercase, such as "scroll".
 */
package com.minevel.internal.aideal

import java.util.Locale

internal enum class EventName {
    SCROLL,
    VISIBILITY;

    override fun toString(): String {
        return super.toString().lowercase(Locale.US)
    }
}
