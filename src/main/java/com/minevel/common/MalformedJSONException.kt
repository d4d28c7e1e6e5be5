package com.minevel.common

/**
 * A custom exception indicating there's something wrong when parsing JSON string.
 */
class MalformedJSONException(message: String) : MinevelException(message)
