/*
 * Visibility values whose toString gives lowercase, such as "visible" or "hidden".
 */
package com.minevel.internal.aideal

import java.util.Locale

internal enum class VisibilityState {
    VISIBLE,
    HIDDEN;

    override fun toString(): String {
        return super.toString().lowercase(Locale.US)
    }
}
