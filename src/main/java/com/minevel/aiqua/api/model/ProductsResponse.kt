package com.minevel.aiqua.api.model

/**
 * A page of recommended products. [totalItem] counts all pages; the client sets [hasNextPage].
 */
data class ProductsResponse(
    val items: List<Product>,
    val modelId: String?,
    val recId: String?,
    val totalItem: Int,
) {
    var hasNextPage: Boolean = false
}
