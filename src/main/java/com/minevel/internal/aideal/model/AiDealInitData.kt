/*
 * Holds what a socket session starts with and converts it to and from JSON under snake_case keys.
 * toJson writes page types by their toString and widens prices to Double. fromJson reads the types
 * back through PageType.from and narrows the prices to Float.
 */
package com.minevel.internal.aideal.model

import com.minevel.sdk.aideal.PageType
import org.json.JSONArray
import org.json.JSONObject

/**
 * What a socket session starts with: the saved visitor ids (uuid, usid, and sid when it belongs
 * to the current page) and the page's attributes. A web page sends the same as JSON.
 */
internal data class AiDealInitData(
    var uuid: String?,
    var usid: String?,
    var sid: String?,
    val pageTypes: ArrayList<PageType>,
    val loggedIn: Boolean?,
    val itemPrice: Float?,
    val cartPrice: Float?,
) {
    /**
     * Putting a null value removes the key in org.json, so null ids, login state or prices are
     * left out of the JSON rather than sent as null.
     */
    fun toJson(): JSONObject = JSONObject()
        .put("uuid", uuid)
        .put("usid", usid)
        .put("sid", sid)
        .put("page_types", JSONArray(pageTypes.map { it.toString() }))
        .put("logged_in", loggedIn)
        .put("item_price", itemPrice?.toDouble())
        .put("cart_price", cartPrice?.toDouble())

    companion object {
        fun fromJson(json: String): AiDealInitData {
            val obj = JSONObject(json)
            // A missing page_types array gives an empty list. Every other key is checked with has
            // and isNull, so an absent value or a JSON null becomes Kotlin null instead of the opt
            // method's default.
            val types = obj.optJSONArray("page_types") ?: JSONArray()
            return AiDealInitData(
                obj.optString("uuid").takeIf { obj.has("uuid") && !obj.isNull("uuid") },
                obj.optString("usid").takeIf { obj.has("usid") && !obj.isNull("usid") },
                obj.optString("sid").takeIf { obj.has("sid") && !obj.isNull("sid") },
                ArrayList((0 until types.length()).map { PageType.from(types.optString(it)) }),
                if (obj.has("logged_in") && !obj.isNull("logged_in")) obj.optBoolean("logged_in") else null,
                if (obj.has("item_price") && !obj.isNull("item_price")) obj.optDouble("item_price").toFloat() else null,
                if (obj.has("cart_price") && !obj.isNull("cart_price")) obj.optDouble("cart_price").toFloat() else null,
            )
        }
    }
}
