/*
 * Immutable request for the tags of one user, made only through the Builder. The Builder takes the
 * user id and defaults the count.
 */
package com.minevel.aiqua.api.request

class UserToTagsRequest private constructor(val userId: String, val numOfReturn: Int) {
    class Builder(private val userId: String) {
        private var numOfReturn = DEFAULT_NUM_OF_RETURN

        fun numOfReturn(value: Int) = apply { numOfReturn = value }

        fun build() = UserToTagsRequest(userId, numOfReturn)
    }
}
