package com.minevel.aiqua.api.request

/**
 * Products for [tags], one page of [numOfReturn] at [requestedPage] (from 0); a [seed] of 0 or
 * more keeps the order stable between pages, a negative one is not sent.
 */
class TagsToProductsRequest private constructor(
    val tags: ArrayList<String>,
    val numOfReturn: Int,
    val requestedPage: Int,
    val seed: Long,
) {
    class Builder(private val tags: ArrayList<String>) {
        private var numOfReturn = DEFAULT_NUM_OF_RETURN
        private var requestedPage = 0
        private var seed = -1L

        fun numOfReturn(value: Int) = apply { numOfReturn = value }

        fun seed(value: Long) = apply { seed = value }

        fun nextPage() = apply { requestedPage++ }

        fun build() = TagsToProductsRequest(tags, numOfReturn, requestedPage, seed)
    }
}
