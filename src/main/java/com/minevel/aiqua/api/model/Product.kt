package com.minevel.aiqua.api.model

/**
 * One recommended product; [id] is the app's book id.
 */
data class Product(
    val id: String,
)
