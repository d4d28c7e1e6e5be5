/*
 * Declares the retail media calls the app makes. Three ad requests answer later through an
 * AsyncResult: banners arrive as a PostBannerAdsResponse, and sponsored products as a
 * PostProductAdsResponse. The log methods return nothing. The ad events take a ProductAd along
 * with the placementId of the Placement that held it and the requestId of the response it came in.
 */
package com.minevel.sdk.rmn

import com.minevel.sdk.AsyncResult
import com.minevel.sdk.rmn.model.PostBannerAdsResponse
import com.minevel.sdk.rmn.model.PostProductAdsResponse
import com.minevel.sdk.rmn.model.Product
import com.minevel.sdk.rmn.model.ProductAd
import com.minevel.sdk.rmn.model.Sale

/** The RMN module: banner and sponsored-product ads, and the product, ad and sales events. */
interface Rmn {
    /**
     * Answers through asyncResult with banners grouped by placement id, each banner left as the
     * raw JSON object the server sent.
     */
    fun getBannerAds(placementId: Int, maxAmount: Int, asyncResult: AsyncResult<PostBannerAdsResponse>)

    /**
     * Has the same answer type as searchProductAds; the two differ only in taking a category or a
     * search keyword as the first argument.
     */
    fun getProductAds(
        category: String, placementId: Int, maxAmount: Int, products: List<Product>,
        asyncResult: AsyncResult<PostProductAdsResponse>
    )

    fun searchProductAds(
        keyword: String, placementId: Int, maxAmount: Int, products: List<Product>,
        asyncResult: AsyncResult<PostProductAdsResponse>
    )

    fun logProductAddedToCart(product: Product)

    fun logProductAddedToWishlist(product: Product)

    fun logProductAdClicked(productAd: ProductAd, placementId: Int, requestId: String)

    fun logProductAdAddedToCart(productAd: ProductAd, placementId: Int, requestId: String)

    fun logProductAdAddedToWishlist(productAd: ProductAd, placementId: Int, requestId: String)

    /**
     * One call reports a whole list of ads shown together, and they all share the placementId and
     * requestId given.
     */
    fun logProductAdsImpression(productAds: List<ProductAd>, placementId: Int, requestId: String)

    fun logProductSales(orderId: String, orderCurrency: String, orderPrice: Float, sales: List<Sale>)

    fun logProductSearched(keyword: String, productIds: List<String>)

    fun logProductsImpression(products: List<Product>)

    fun logSearchedProductClicked(keyword: String, productId: String)
}
