/*
 * Implements every Rmn method for the state before the SDK is initialized: each one only logs
 * through MinevelSdk.logNotInitialized. The three ad-request methods also report
 * MinevelError.ModuleNotInitialized to their AsyncResult and then complete it. No request is sent
 * and no event is recorded, so callers get a failure instead of a silent wait.
 */
package com.minevel.internal.rmn

import com.minevel.internal.MinevelSdk
import com.minevel.sdk.MinevelError
import com.minevel.sdk.AsyncResult
import com.minevel.sdk.rmn.Rmn
import com.minevel.sdk.rmn.model.PostBannerAdsResponse
import com.minevel.sdk.rmn.model.PostProductAdsResponse
import com.minevel.sdk.rmn.model.Product
import com.minevel.sdk.rmn.model.ProductAd
import com.minevel.sdk.rmn.model.Sale

/**
 * An implementation that represents the uninitialized state of the Rmn business logic.
 */
class UninitializedRmn : Rmn {

    /**
     * Every entry point calls this before anything else, so any use of this state logs that the
     * SDK is not initialized.
     */
    private fun ensureNotInitialized() {
        MinevelSdk.logNotInitialized()
    }

    override fun getBannerAds(
        placementId: Int, maxAmount: Int, asyncResult: AsyncResult<PostBannerAdsResponse>
    ) {
        ensureNotInitialized()
        // onCompleted follows onError so that callers waiting for completion are released; no
        // success value is ever delivered here.
        asyncResult.onError(MinevelError.ModuleNotInitialized)
        asyncResult.onCompleted()
    }

    override fun getProductAds(
        category: String, placementId: Int, maxAmount: Int, products: List<Product>,
        asyncResult: AsyncResult<PostProductAdsResponse>
    ) {
        ensureNotInitialized()
        asyncResult.onError(MinevelError.ModuleNotInitialized)
        asyncResult.onCompleted()
    }

    /**
     * The log methods have no callback, so after the log call the event is dropped and the caller
     * sees nothing.
     */
    override fun logProductAddedToCart(product: Product) {
        ensureNotInitialized()
    }

    override fun logProductAddedToWishlist(product: Product) {
        ensureNotInitialized()
    }

    override fun logProductAdClicked(productAd: ProductAd, placementId: Int, requestId: String) {
        ensureNotInitialized()
    }

    override fun logProductAdAddedToCart(
        productAd: ProductAd, placementId: Int, requestId: String
    ) {
        ensureNotInitialized()
    }

    override fun logProductAdAddedToWishlist(
        productAd: ProductAd, placementId: Int, requestId: String
    ) {
        ensureNotInitialized()
    }

    override fun logProductAdsImpression(
        productAds: List<ProductAd>, placementId: Int, requestId: String
    ) {
        ensureNotInitialized()
    }

    /**
     * orderId, orderCurrency, orderPrice and sales are ignored, like every argument in this class.
     */
    override fun logProductSales(orderId: String, orderCurrency: String,
        orderPrice: Float, sales: List<Sale>) {
        ensureNotInitialized()
    }

    override fun logProductSearched(keyword: String, productIds: List<String>) {
        ensureNotInitialized()
    }

    override fun logProductsImpression(products: List<Product>) {
        ensureNotInitialized()
    }

    override fun logSearchedProductClicked(keyword: String, productId: String) {
        ensureNotInitialized()
    }

    override fun searchProductAds(
        keyword: String, placementId: Int, maxAmount: Int, products: List<Product>,
        asyncResult: AsyncResult<PostProductAdsResponse>
    ) {
        ensureNotInitialized()
        // Same result as the other ad requests: an error, then completion, with the keyword and
        // products unused.
        asyncResult.onError(MinevelError.ModuleNotInitialized)
        asyncResult.onCompleted()
    }

}
