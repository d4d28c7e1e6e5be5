/*
 * Immutable popular-tags request, made only through its Builder; the count defaults to
 * DEFAULT_NUM_OF_RETURN.
 */
package com.minevel.aiqua.api.request

class PopularTagsRequest private constructor(val numOfReturn: Int) {
    class Builder {
        private var numOfReturn = DEFAULT_NUM_OF_RETURN

        fun numOfReturn(value: Int) = apply { numOfReturn = value }

        fun build() = PopularTagsRequest(numOfReturn)
    }
}
