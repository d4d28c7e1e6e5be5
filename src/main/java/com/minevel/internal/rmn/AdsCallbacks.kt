/*
 * ForwardingAdsCallback passes each of the four AsyncResult callbacks straight to the wrapped
 * asyncResult with its arguments unchanged. It keeps the ads client, placement id and context as
 * public properties that it does not use itself. The banner, product and search-product callbacks
 * add nothing but fix the result type.
 */
package com.minevel.internal.rmn

import android.content.Context
import com.minevel.sdk.AsyncResult
import com.minevel.sdk.MinevelError
import com.minevel.sdk.rmn.model.PostBannerAdsResponse
import com.minevel.sdk.rmn.model.PostProductAdsResponse

/** Hands an ads request's results on to the caller's AsyncResult. */
internal open class ForwardingAdsCallback<T>(
    val asyncResult: AsyncResult<T>,
    val rmn2: ProductAdsClient2,
    val placementId: Int,
    val context: Context
) : AsyncResult<T>() {
    /**
     * Each override returns what the wrapped call returns, and no callback is filtered or
     * reordered, so the caller sees exactly the sequence the request produces.
     */
    override fun onStarted() = asyncResult.onStarted()

    override fun onSuccess(result: T?) = asyncResult.onSuccess(result)

    override fun onError(error: MinevelError, errorMessage: String?, throwable: Throwable?) =
        asyncResult.onError(error, errorMessage, throwable)

    override fun onCompleted() = asyncResult.onCompleted()
}

internal class BannerAdsCallback(
    asyncResult: AsyncResult<PostBannerAdsResponse>, rmn2: ProductAdsClient2, placementId: Int, context: Context
) : ForwardingAdsCallback<PostBannerAdsResponse>(asyncResult, rmn2, placementId, context)

internal class ProductAdsCallback(
    asyncResult: AsyncResult<PostProductAdsResponse>, rmn2: ProductAdsClient2, placementId: Int, context: Context
) : ForwardingAdsCallback<PostProductAdsResponse>(asyncResult, rmn2, placementId, context)

internal class SearchProductAdsCallback(
    asyncResult: AsyncResult<PostProductAdsResponse>, rmn2: ProductAdsClient2, placementId: Int, context: Context
) : ForwardingAdsCallback<PostProductAdsResponse>(asyncResult, rmn2, placementId, context)
