/*
 * Parses an order a web page reports into a Conversion with nested items. Strings that are absent
 * or JSON null become null, absent numbers fall back to zero, and the coupon code and item arrays
 * stay null when missing.
 */
package com.minevel.internal.aideal.model

import org.json.JSONObject

/** An order a web page reports to AiDeal, with the keys it is sent on under. */
internal data class Conversion(
    val id: String?,
    val name: String?,
    val couponCodes: List<String>?,
    val itemCount: Int,
    val price: Double,
    val currency: String?,
    val items: List<Item>?,
) {
    data class Item(val id: String?, val name: String?, val url: String?, val price: Double, val count: Int)

    companion object {
        private fun JSONObject.stringOrNull(key: String) = if (has(key) && !isNull(key)) optString(key) else null

        fun fromJson(json: JSONObject): Conversion {
            val codes = json.optJSONArray("coupon_codes")
            val items = json.optJSONArray("items")
            return Conversion(
                json.stringOrNull("id"),
                json.stringOrNull("name"),
                codes?.let { a -> (0 until a.length()).map { a.optString(it) } },
                json.optInt("item_count"),
                json.optDouble("price", 0.0),
                json.stringOrNull("currency"),
                items?.let { a ->
                    (0 until a.length()).mapNotNull { a.optJSONObject(it) }.map {
                        Item(it.stringOrNull("id"), it.stringOrNull("name"), it.stringOrNull("url"),
                            it.optDouble("price", 0.0), it.optInt("count"))
                    }
                },
            )
        }
    }
}
