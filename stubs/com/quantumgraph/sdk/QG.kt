// The app-side facade of the marketing SDK (QGraph API names), written from its callers in the
// app; each member hands on to the SDK code in com/minevel (Minevel/MinevelSdk, RecommendationClient).
package com.quantumgraph.sdk

import android.app.Application
import android.content.Context
import com.minevel.aiqua.api.model.ProductsResponse
import com.minevel.aiqua.api.model.TagsResponse
import com.minevel.aiqua.api.request.ProductToTagsRequest
import com.minevel.aiqua.api.request.TagToTagsRequest
import com.minevel.aiqua.api.request.TagsToProductsRequest
import com.minevel.aiqua.recommendation.RecommendationClient
import com.minevel.aiqua.sdk.AiquaUtils
import com.minevel.aiqua.sdk.db.logged_event.LoggedEventDbAdapter
import com.minevel.aiqua.sdk.repo.ConfigRepository
import com.minevel.common.MinevelUtil
import com.minevel.common.rest.QueuedRestClient
import com.minevel.internal.MinevelSdk
import com.minevel.sdk.AsyncResult
import com.minevel.sdk.Minevel
import com.minevel.sdk.MinevelError
import org.json.JSONObject

class QG private constructor(private val context: Context) {

    /** Called from the main activity's onStart. */
    fun onStart() {
        MinevelSdk.getSharedInstance().resumeSdk()
    }

    fun setUserId(userId: String?) {
        MinevelSdk.getSharedInstance().userAttribute.setUserId(userId)
    }

    /** This install's id in the SDK. */
    fun getMinevelId(): String? = Minevel.minevelId

    fun logEvent(name: String, parameters: JSONObject?) {
        Minevel.logEvent(name, parameters)
    }

    /** The recommendations of one scenario. */
    fun getRecommendation(scenarioId: String) = Recommendation(scenarioId, recommendationClient())

    fun getRecommendationWithScenarioId(
        scenarioId: String?,
        queryParameters: JSONObject?,
        handler: CompletionHandler
    ) {
        recommendationClient().getRecommendationWithScenarioId(
            scenarioId, null, queryParameters,
            object : AsyncResult<JSONObject>() {
                override fun onSuccess(result: JSONObject?) = handler.onComplete(result)

                override fun onError(error: MinevelError, errorMessage: String?, throwable: Throwable?) =
                    handler.onComplete(null)
            })
    }

    private fun recommendationClient(): RecommendationClient {
        val repository = ConfigRepository(context)
        return RecommendationClient(
            repository,
            LoggedEventDbAdapter.getInstance(context),
            repository.recommendationEndpoint.orEmpty(),
            repository.getAppId(),
            AiquaUtils.getUserId(context),
            restClient
        )
    }

    /** Recommendation requests, their results handed to the app on the main thread (its callbacks set LiveData). */
    private val restClient = QueuedRestClient { MinevelUtil.runOnMainThread(it) }

    class Recommendation internal constructor(
        private val scenarioId: String,
        private val client: RecommendationClient
    ) {
        fun getTags(
            request: TagToTagsRequest,
            onSuccess: ((TagsResponse) -> Unit)?,
            onError: ((Throwable) -> Unit)?
        ) = client.getTagTags(scenarioId, request, onSuccess, onError)

        fun getTags(
            request: ProductToTagsRequest,
            onSuccess: ((TagsResponse) -> Unit)?,
            onError: ((Throwable) -> Unit)?
        ) = client.getProductTags(scenarioId, request, onSuccess, onError)

        fun getProducts(
            request: TagsToProductsRequest,
            onSuccess: ((ProductsResponse) -> Unit)?,
            onError: ((Throwable) -> Unit)?
        ) = client.getTagsToProducts(scenarioId, request, onSuccess, onError)
    }

    companion object {
        @Volatile
        private var instance: QG? = null

        @JvmStatic
        fun getInstance(context: Context): QG =
            instance ?: synchronized(this) {
                instance ?: QG(context.applicationContext).also { instance = it }
            }

        /**
         * Creates the SDK for [application] and configures it with [appId]; the sender id is read
         * by the SDK from the app's Firebase options.
         */
        @JvmStatic
        fun initializeSdk(application: Application, appId: String, senderId: String) {
            Minevel.initialize(application, mapOf("com.minevel.app_id" to appId))
        }
    }
}
