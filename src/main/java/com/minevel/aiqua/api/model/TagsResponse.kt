package com.minevel.aiqua.api.model

/**
 * A tag recommendation: the tags, and the model and recommendation ids the app logs with them.
 */
data class TagsResponse(
    val items: List<Tag>,
    val modelId: String?,
    val recId: String?,
)
