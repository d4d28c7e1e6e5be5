package com.minevel.common

/** The base of the SDK's own checked failures. */
open class MinevelException(message: String) : Exception(message)
