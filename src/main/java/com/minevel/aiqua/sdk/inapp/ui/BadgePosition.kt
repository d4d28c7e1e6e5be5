package com.minevel.aiqua.sdk.inapp.ui

/** The top corner a campaign badge is shown in. */
enum class BadgePosition {
    LEFT,
    RIGHT
}
