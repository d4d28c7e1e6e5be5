package com.minevel.sdk.rmn.model

import org.json.JSONArray
import org.json.JSONObject

/** A product of the app's catalogue, with its category path (outermost first). */
data class Product(val id: String, val categories: List<String>) {
    val productId: String get() = id

    /** The category path as the ad server takes it: "Food > Snacks > Chips". */
    val productCategoriesString: String get() = categories.joinToString(" > ")

    fun toEventInfo(): JSONObject = JSONObject()
        .put("product_id", productId)
        .put("product_categories", JSONArray(categories))
}
