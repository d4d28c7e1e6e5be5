package com.minevel.aiqua.api.model

/**
 * One recommended tag; the app shows [tagName] and logs [id].
 */
data class Tag(
    val id: String,
    val tagName: String,
)
