/*
 * Immutable request for the tags of one product, made only through the Builder. The Builder takes
 * the product id and defaults the count.
 */
package com.minevel.aiqua.api.request

class ProductToTagsRequest private constructor(val productId: String, val numOfReturn: Int) {
    class Builder(private val productId: String) {
        private var numOfReturn = DEFAULT_NUM_OF_RETURN

        fun numOfReturn(value: Int) = apply { numOfReturn = value }

        fun build() = ProductToTagsRequest(productId, numOfReturn)
    }
}
