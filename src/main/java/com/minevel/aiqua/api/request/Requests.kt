package com.minevel.aiqua.api.request

/** Items asked for when a request does not set its own count. */
internal const val DEFAULT_NUM_OF_RETURN = 20
