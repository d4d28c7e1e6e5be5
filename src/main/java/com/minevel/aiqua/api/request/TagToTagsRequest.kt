/*
 * Immutable request for the tags related to one tag, made only through the Builder. The Builder
 * takes the tag name and defaults the count.
 */
package com.minevel.aiqua.api.request

class TagToTagsRequest private constructor(val tagName: String, val numOfReturn: Int) {
    class Builder(private val tagName: String) {
        private var numOfReturn = DEFAULT_NUM_OF_RETURN

        fun numOfReturn(value: Int) = apply { numOfReturn = value }

        fun build() = TagToTagsRequest(tagName, numOfReturn)
    }
}
