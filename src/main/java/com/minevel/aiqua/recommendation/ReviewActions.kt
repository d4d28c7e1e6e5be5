/*
 * Declares the recommendation calls a scenario offers. Five typed calls each take a scenario id
 * and a built request, and report through optional success and error callbacks. One untyped call
 * passes raw JSON query parameters and answers through an AsyncResult of JSONObject.
 */
package com.minevel.aiqua.recommendation

import com.minevel.aiqua.api.model.ProductsResponse
import com.minevel.aiqua.api.model.TagsResponse
import com.minevel.aiqua.api.request.PopularTagsRequest
import com.minevel.aiqua.api.request.ProductToTagsRequest
import com.minevel.aiqua.api.request.TagToTagsRequest
import com.minevel.aiqua.api.request.TagsToProductsRequest
import com.minevel.aiqua.api.request.UserToTagsRequest
import com.minevel.sdk.AsyncResult
import org.json.JSONObject

/**
 * The recommendation requests of a scenario: tags (popular, for a user, a product or a tag),
 * products for tags, and the raw scenario recommendation.
 */
interface ReviewActions {
    fun getPopularTags(
        scenarioId: String,
        request: PopularTagsRequest,
        onSuccess: ((TagsResponse) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    )

    fun getUserTags(
        scenarioId: String,
        request: UserToTagsRequest,
        onSuccess: ((TagsResponse) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    )

    fun getProductTags(
        scenarioId: String,
        request: ProductToTagsRequest,
        onSuccess: ((TagsResponse) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    )

    fun getTagTags(
        scenarioId: String,
        request: TagToTagsRequest,
        onSuccess: ((TagsResponse) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    )

    /**
     * Paging is driven by the request: calling nextPage() on the same Builder and building again
     * asks for the following page with the same seed.
     */
    fun getTagsToProducts(
        scenarioId: String,
        request: TagsToProductsRequest,
        onSuccess: ((ProductsResponse) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    )

    /**
     * Unlike the typed calls, every argument here except asyncResult may be null.
     */
    fun getRecommendationWithScenarioId(
        scenarioId: String?,
        productId: String?,
        queryParameters: JSONObject?,
        asyncResult: AsyncResult<JSONObject>
    )
}
