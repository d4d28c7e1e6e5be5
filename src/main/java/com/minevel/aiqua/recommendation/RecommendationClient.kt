/*
 * Fetches recommendations from a REST service by building URLs from baseUrl, appId and a scenario
 * id, checking them with java.net.URL, adding query parameters through Android's Uri.Builder, and
 * passing them to restClient. The tag and product lookups turn the response text into TagsResponse
 * or ProductsResponse and report through optional onSuccess/onError lambdas.
 * getRecommendationWithScenarioId reads RecommendationPreferences on every call and picks between
 * a POST whose JSON body carries recent logged events and a GET whose query string carries the
 * parameters, both reporting through AsyncResult. The only state is the constructor values, and
 * userId is sent as "uid" wherever it is used.
 */
package com.minevel.aiqua.recommendation

import android.net.Uri

import com.minevel.aiqua.api.model.ProductsResponse
import com.minevel.aiqua.api.model.TagsResponse
import com.minevel.aiqua.api.request.PopularTagsRequest
import com.minevel.aiqua.api.request.ProductToTagsRequest
import com.minevel.aiqua.api.request.TagToTagsRequest
import com.minevel.aiqua.api.request.TagsToProductsRequest
import com.minevel.aiqua.api.request.UserToTagsRequest
import com.minevel.aiqua.sdk.db.logged_event.LoggedEventDbAdapter
import com.minevel.aiqua.sdk.model.LoggedEvent
import com.minevel.aiqua.sdk.repo.ConfigRepository
import com.minevel.common.MinevelLogger
import com.minevel.common.json.deserialization.deserialize
import com.minevel.common.rest.RestClient
import com.minevel.sdk.MinevelError
import com.minevel.sdk.AsyncResult

import java.io.StringReader
import java.net.MalformedURLException
import java.net.URL

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no mutable state of its own, so the same instance can be reused for any number of
 * requests; each method rebuilds its URL from the fixed constructor values.
 */
class RecommendationClient(
    private val preferenceRepository: ConfigRepository,
    private val loggedEventDbAdapter: LoggedEventDbAdapter,
    private val baseUrl: String,
    private val appId: String,
    private val userId: Long,
    private val restClient: RestClient
) : ReviewActions {

    /**
     * Produces a URL of the form .../api/v1.0/{appId}/scenarios/{scenarioId}/tags?num_items=N; for
     * example, scenarioId "s" and numOfReturn 10 give .../scenarios/s/tags?num_items=10.
     */
    override fun getPopularTags(
        scenarioId: String,
        request: PopularTagsRequest,
        onSuccess: ((TagsResponse) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) {
        // Without this check the path would contain "scenarios//tags"; the error goes to onError
        // and no request is sent.
        if (scenarioId.isEmpty()) {
            MinevelLogger.e("ScenarioId is empty")
            onError?.invoke(RecommendationError.InvalidInputError)
            return
        }

        val tempUrl = "$baseUrl/api/v1.0/$appId/scenarios/$scenarioId/tags"

        try {
            // The URL object is built only to validate and is then discarded; a baseUrl with no
            // known protocol makes it throw MalformedURLException.
            URL(tempUrl)
        } catch (e: MalformedURLException) {
            MinevelLogger.e(e, "URL: $tempUrl is invalid")
            onError?.invoke(RecommendationError.InvalidInputError)
            return
        }

        // appendQueryParameter percent-encodes the value, so numbers and free text can be passed
        // as they are.
        val finalizedBuilder = Uri.parse(tempUrl).buildUpon().apply {
            appendQueryParameter("num_items", request.numOfReturn.toString())
        }

        val popularTagsUri = finalizedBuilder.toString()
        MinevelLogger.d("Popular tags recommendation URL: $popularTagsUri")

        // The response object is turned back into text and parsed into the target type; the
        // ignored second argument is not used by any method here.
        restClient.get(popularTagsUri, null, { result, _ ->
            try {
                val res = deserialize(StringReader(result.toString()), TagsResponse::class)
                onSuccess?.invoke(res)
            } catch (e: Exception) {
                // Any parse failure is reported as the DecodingError singleton, and the underlying
                // exception only reaches the log as its message.
                onError?.invoke(RecommendationError.DecodingError)
                MinevelLogger.e("Recommendation response decoding error: ${e.message}")
            }
        }, { error ->
            onError?.invoke(error)
            MinevelLogger.e("Recommendation request error: ${error.message}")
        })
    }

    /**
     * Sends two ids: the id carried in the request as "user_id" and this client's own userId as
     * "uid".
     */
    override fun getUserTags(
        scenarioId: String,
        request: UserToTagsRequest,
        onSuccess: ((TagsResponse) -> Unit)?,
        onError: ((Throwable) -> Unit)?,
    ) {
        if (scenarioId.isEmpty()) {
            MinevelLogger.e("ScenarioId is empty")
            onError?.invoke(RecommendationError.InvalidInputError)
            return
        }

        val tempUrl = "$baseUrl/api/v1.0/$appId/scenarios/$scenarioId/user/tags"

        try {
            URL(tempUrl)
        } catch (e: MalformedURLException) {
            MinevelLogger.e(e, "URL: $tempUrl is invalid")
            onError?.invoke(RecommendationError.InvalidInputError)
            return
        }

        val finalizedBuilder = Uri.parse(tempUrl).buildUpon().apply {
            appendQueryParameter("user_id", request.userId)
            appendQueryParameter("uid", userId.toString())
            appendQueryParameter("num_items", request.numOfReturn.toString())
        }

        val userToTagsUri = finalizedBuilder.toString()
        MinevelLogger.d("User to tags recommendation URL: $userToTagsUri")

        restClient.get(userToTagsUri, null, { result, _ ->
            try {
                // Logs the whole raw response at debug level before decoding, which is the only
                // difference from the other tag callbacks.
                MinevelLogger.d(result.toString())
                val res = deserialize(StringReader(result.toString()), TagsResponse::class)
                onSuccess?.invoke(res)
            } catch (e: Exception) {
                onError?.invoke(RecommendationError.DecodingError)
                MinevelLogger.e("Recommendation response decoding error: ${e.message}")
            }
        }, { error ->
            onError?.invoke(error)
            MinevelLogger.e("Recommendation request error: ${error.message}")
        })
    }

    /**
     * Unlike the other tag lookups, this one also rejects an empty product id, because it forms
     * its own path segment.
     */
    override fun getProductTags(
        scenarioId: String,
        request: ProductToTagsRequest,
        onSuccess: ((TagsResponse) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) {
        val productId = request.productId
        if (scenarioId.isEmpty()) {
            MinevelLogger.e("ScenarioId is empty")
            onError?.invoke(RecommendationError.InvalidInputError)
            return
        }

        if (productId.isEmpty()) {
            MinevelLogger.e("ProductId is empty")
            onError?.invoke(RecommendationError.InvalidInputError)
            return
        }

        // The product id is placed into the path as given, with no encoding step, between "/p/"
        // and "/tags".
        val tempUrl = "$baseUrl/api/v1.0/" +
                appId + "/scenarios/" +
                scenarioId + "/p/" +
                request.productId + "/tags"

        try {
            URL(tempUrl)
        } catch (e: MalformedURLException) {
            MinevelLogger.e(e, "URL: $tempUrl is invalid")
            onError?.invoke(RecommendationError.InvalidInputError)
            return
        }

        val finalizedBuilder = Uri.parse(tempUrl).buildUpon().apply {
            appendQueryParameter("num_items", request.numOfReturn.toString())
        }

        val productTagsUri = finalizedBuilder.toString()
        MinevelLogger.d("Product to tags recommendation URL: $productTagsUri")

        restClient.get(productTagsUri, null, { result, _ ->
            try {
                val res = deserialize(StringReader(result.toString()), TagsResponse::class)
                onSuccess?.invoke(res)
            } catch (e: Exception) {
                onError?.invoke(RecommendationError.DecodingError)
                MinevelLogger.e("Recommendation response decoding error: ${e.message}")
            }
        }, { error ->
            onError?.invoke(error)
            MinevelLogger.e("Recommendation request error: ${error.message}")
        })
    }

    /**
     * The lock is held only while the URL is built and restClient.get returns; callbacks that
     * restClient runs later are outside it.
     */
    @Synchronized
    override fun getTagTags(
        scenarioId: String,
        request: TagToTagsRequest,
        onSuccess: ((TagsResponse) -> Unit)?,
        onError: ((Throwable) -> Unit)?,
    ) {
        if (scenarioId.isEmpty()) {
            MinevelLogger.e("ScenarioId is empty")
            onError?.invoke(RecommendationError.InvalidInputError)
            return
        }

        // Uri.encode keeps the tag name within one path segment; for example "red shoes" becomes
        // "red%20shoes" and a "/" becomes "%2F".
        val tempUrl = "$baseUrl/api/v1.0/" + appId + "/scenarios/" +
                scenarioId + "/t/" + Uri.encode(request.tagName) + "/tags"

        try {
            URL(tempUrl)
        } catch (e: MalformedURLException) {
            MinevelLogger.e(e, "URL: $tempUrl is invalid")
            onError?.invoke(RecommendationError.InvalidInputError)
            return
        }

        val finalizedBuilder = Uri.parse(tempUrl).buildUpon().apply {
            appendQueryParameter("num_items", request.numOfReturn.toString())
        }

        val tagTagsUri = finalizedBuilder.toString()
        MinevelLogger.d("Tag to tags recommendation URL: $tagTagsUri")

        restClient.get(tagTagsUri, null, { result, _ ->
            try {
                val res = deserialize(StringReader(result.toString()), TagsResponse::class)
                onSuccess?.invoke(res)
            } catch (e: Exception) {
                onError?.invoke(RecommendationError.DecodingError)
                MinevelLogger.e("Recommendation response decoding error: ${e.message}")
            }
        }, { error ->
            onError?.invoke(error)
            MinevelLogger.e("Recommendation request error: ${error.message}")
        })
    }

    /**
     * Adds tags, page and an optional seed to the query string and computes whether another page
     * exists after decoding.
     */
    override fun getTagsToProducts(
        scenarioId: String,
        request: TagsToProductsRequest,
        onSuccess: ((ProductsResponse) -> Unit)?,
        onError: ((Throwable) -> Unit)?
    ) {
        if (scenarioId.isEmpty()) {
            MinevelLogger.e("ScenarioId is empty")
            onError?.invoke(RecommendationError.InvalidInputError)
            return
        }

        val tempUrl = "$baseUrl/api/v1.0/$appId/scenarios/$scenarioId/products"

        try {
            URL(tempUrl)
        } catch (e: MalformedURLException) {
            MinevelLogger.e(e, "URL: $tempUrl is invalid")
            onError?.invoke(RecommendationError.InvalidInputError)
            return
        }

        val finalizedBuilder = Uri.parse(tempUrl).buildUpon().apply {
            appendQueryParameter("num_items", request.numOfReturn.toString())
            appendQueryParameter("tags", joinTags(request.tags))
            appendQueryParameter("page_num", request.requestedPage.toString())
            // A negative seed means "no seed", so the parameter is left out entirely rather than
            // sent as a negative number.
            if (request.seed >= 0L) {
                appendQueryParameter("seed", request.seed.toString())
            }
        }

        val tagsToProductsUri = finalizedBuilder.toString()
        MinevelLogger.d("Tag to products recommendation URL: $tagsToProductsUri")

        restClient.get(tagsToProductsUri, null, { result, _ ->
            try {
                val res = deserialize(StringReader(result.toString()), ProductsResponse::class).apply {
                    // The page flag is computed on the client from zero-based page numbers; with
                    // numOfReturn 20 and totalItem 45, page 0 gives 20 < 45 (true), page 1 gives
                    // 40 < 45 (true), and page 2 gives 60 < 45 (false).
                    hasNextPage = (request.requestedPage + 1) * request.numOfReturn < totalItem
                }
                onSuccess?.invoke(res)
            } catch (e: Exception) {
                onError?.invoke(RecommendationError.DecodingError)
                MinevelLogger.e("Recommendation response decoding error: ${e.message}")
            }
        }, { error ->
            onError?.invoke(error)
            MinevelLogger.e("Recommendation request error: ${error.message}")
        })
    }

    /**
     * POST variant: everything except the agent marker goes in the JSON body, and onStarted is
     * always called before anything else.
     */
    @Throws(JSONException::class)
    private fun sendRecommendationWithEvents(
        scenarioId: String?,
        productId: String?,
        queryParameters: JSONObject?,
        recentEvents: List<LoggedEvent>?,
        asyncResult: AsyncResult<JSONObject>
    ) {
        asyncResult.onStarted()
        try {
            if (scenarioId == null || scenarioId.isEmpty()) {
                MinevelLogger.e("invalid scenarioId")
                asyncResult.onError(MinevelError.InvalidParameters)
                return
            }

            // This endpoint path includes an "app/" segment before appId, unlike the tag and
            // product paths.
            val tempUrl =
                "$baseUrl/api/v1.0/app/$appId/scenarios/$scenarioId/recommendation"

            try {
                URL(tempUrl)
            } catch (e: MalformedURLException) {
                MinevelLogger.e(e, "Error fetching recommendation")
                asyncResult.onError(MinevelError.InvalidParameters)
                return
            }

            val uriBuilder = Uri.parse(tempUrl).buildUpon()
                .appendQueryParameter("agent", "android")
                .build()

            // When queryParameters is non-null the caller's own object is changed in place: it
            // gains uid and product_id, loses "num" and loses null entries.
            val toUpdate = queryParameters ?: JSONObject()

            // Add uid
            toUpdate.put("uid", userId.toString())

            // Add productId if present
            if (productId != null) {
                toUpdate.put("product_id", productId)
            }

            // Rename "num" to "num_items" if present
            if (toUpdate.has("num")) {
                // optInt turns a numeric string into its number and anything non-numeric into 0;
                // for example {"num": 5} becomes {"num_items": 5}, and if both keys exist "num"
                // overwrites "num_items".
                toUpdate.put("num_items", toUpdate.optInt("num", 0))
                toUpdate.remove("num")
            }

            // Remove null values
            toUpdate.keys().asSequence().toList().forEach {
                if (toUpdate.get(it) == JSONObject.NULL) {
                    toUpdate.remove(it)
                }
            }

            // Add events
            recentEvents?.run {
                // Inside apply, this@run is the recentEvents list, so each event's payload becomes
                // one element of the array.
                val eventsArray = JSONArray().apply {
                    for (item in this@run) {
                        put(item.payload)
                    }
                }

                // With no events the "events" key is left out completely; otherwise the body holds
                // {"events": {"recentEvents": [...]}}.
                if (eventsArray.length() != 0) {
                    toUpdate.put("events", JSONObject().put("recentEvents", eventsArray))
                }
            }

            restClient.post(uriBuilder.toString(), null, toUpdate, { result, _ ->
                asyncResult.onSuccess(result)
            }, { error ->
                MinevelLogger.e("Recommendation: Invalid scenarioId or query params")
                // HTTP failures keep their status code through MinevelError.from. All other
                // failures are reported as InvalidParameters.
                if (error is RestClient.HttpStatusException) {
                    // HTTP failures keep their status code through MinevelError.from; all other
                    // failures are reported as InvalidParameters with the original error attached.
                    asyncResult.onError(
                        MinevelError.from(error.statusCode),
                        error.statusMessage, error
                    )
                } else {
                    asyncResult.onError(MinevelError.InvalidParameters, error.message, error)
                }
            })
        } finally {
            // Runs on every exit, including the early returns and any JSONException, but only
            // tracks this method's return, not when restClient later calls the success or error
            // lambda.
            asyncResult.onCompleted()
        }
    }

    /**
     * GET variant: uid and an optional product_id go straight into the query string, and the
     * caller's parameters are appended after them.
     */
    @Throws(JSONException::class)
    private fun sendRecommendation(
        scenarioId: String?,
        productId: String?,
        queryParameters: JSONObject?,
        asyncResult: AsyncResult<JSONObject>
    ) {
        asyncResult.onStarted()
        try {
            if (scenarioId == null || scenarioId.isEmpty()) {
                MinevelLogger.e("invalid scenarioId")
                asyncResult.onError(MinevelError.InvalidParameters)
                return
            }

            val tempUrl =
                "$baseUrl/api/v1.0/app/$appId/scenarios/$scenarioId/recommendation"

            try {
                URL(tempUrl)
            } catch (e: MalformedURLException) {
                MinevelLogger.e(e, "Error fetching recommendation")
                asyncResult.onError(MinevelError.InvalidParameters)
                return
            }

            val uriBuilder = Uri.parse(tempUrl)
                .buildUpon()
                .appendQueryParameter("uid", userId.toString())

            if (productId != null) {
                uriBuilder.appendQueryParameter("product_id", productId)
            }

            // Rename "num" to "num_items" if present
            if (queryParameters != null && queryParameters.has("num")) {
                queryParameters.put("num_items", queryParameters.optInt("num", 0))
                queryParameters.remove("num")
            }

            // Filter and add query parameters as needed
            val finalUrl = omitNullParameters(queryParameters, uriBuilder).toString()
            MinevelLogger.d("Recommendation URL: $finalUrl")

            restClient.get(finalUrl, null, { result, _ ->
                asyncResult.onSuccess(result)
            }, { error ->
                MinevelLogger.e("Recommendation: Invalid scenarioId or query params")
                if (error is RestClient.HttpStatusException) {
                    asyncResult.onError(
                        MinevelError.from(error.statusCode),
                        error.statusMessage, error
                    )
                } else {
                    asyncResult.onError(MinevelError.InvalidParameters, error.message, error)
                }
            })
        } finally {
            asyncResult.onCompleted()
        }
    }

    /**
     * Filters out null values from query parameters and appends non-null ones to the builder.
     */
    private fun omitNullParameters(
        queryParameters: JSONObject?,
        uriBuilder: Uri.Builder
    ): Uri.Builder {
        // A null object leaves the builder unchanged; nested JSONObject or JSONArray values are
        // sent as their JSON text through toString.
        queryParameters?.let { params ->
            for (key in params.keys()) {
                try {
                    val value = params.get(key)
                    if (value != JSONObject.NULL) {
                        uriBuilder.appendQueryParameter(key, value.toString())
                    }
                } catch (e: Exception) {
                    // A failure on one key is only logged; that key is skipped and the loop
                    // carries on with the rest.
                    MinevelLogger.e(e, "Error constructing query parameter for $key")
                }
            }
        }
        return uriBuilder
    }

    /**
     * Joins a list of tags into a comma-separated string.
     */
    private fun joinTags(tags: ArrayList<String>): String =
        buildString {
            // For ["a", "b", "c"] this gives "a,b,c"; an empty list gives an empty string, which
            // is still sent as the tags parameter.
            tags.forEachIndexed { index, tag ->
                append(tag)
                if (index != tags.lastIndex) {
                    append(",")
                }
            }
        }

    @Throws(JSONException::class)
    override fun getRecommendationWithScenarioId(
        scenarioId: String?,
        productId: String?,
        queryParameters: JSONObject?,
        asyncResult: AsyncResult<JSONObject>
    ) {
        // The preference is read on each call and not cached, so changing it takes effect on the
        // next request.
        if (RecommendationPreferences.isEnabled(preferenceRepository)) {
            val recentEvents =
                RecommendationPreferences.recentEvents(preferenceRepository, loggedEventDbAdapter)
            sendRecommendationWithEvents(
                scenarioId,
                productId,
                queryParameters,
                recentEvents,
                asyncResult
            )
        } else {
            sendRecommendation(scenarioId, productId, queryParameters, asyncResult)
        }
    }

    /**
     * InvalidInputError marks an empty id or malformed URL found before any request, and
     * DecodingError marks a response that could not be parsed; transport errors are passed to
     * onError unchanged.
     */
    sealed class RecommendationError : Exception() {
        object InvalidInputError : RecommendationError()
        object DecodingError : RecommendationError()
    }
}
