/*
 * Holds one condition, made of an operator, a parameter name and an expected value, read from the
 * JSON keys "op", "param" and "value". An unknown op gives a null operator, and toJson writes the
 * same three keys back.
 */
package com.minevel.aiqua.sdk.inapp

import org.json.JSONException
import org.json.JSONObject

internal class Condition2(
    val operator: Operator?,
    val param: String,
    val value: Any?
) {
    constructor(jsonObject: JSONObject): this(
        Operator.fromSymbol(jsonObject.optString("op", "")),
        jsonObject.optString("param", ""),
        jsonObject.opt("value")
    )

    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("op", operator?.symbol)
        jsonObject.put("param", param)
        jsonObject.put("value", value)
        return jsonObject
    }
}
