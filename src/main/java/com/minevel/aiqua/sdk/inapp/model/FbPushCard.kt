/*
 * Models a push card payload as a tree of immutable data classes and converts it between org.json
 * objects and typed fields. Each class pairs a companion parse, which reads every key with a
 * fallback default, and a toJson, which writes the same keys back. FbPushCard.parse is the entry
 * point: it hands the optional sections to Alert, Hero, Body and Actions, which in turn call
 * Background, Content and Action, so one call builds the whole tree. Absent nested objects become
 * null fields rather than errors, and toJson walks the same nesting in reverse.
 */
package com.minevel.aiqua.sdk.inapp.model

import com.minevel.common.json.getJSONObjectList
import com.minevel.common.json.getStringOrDefault
import org.json.JSONArray
import org.json.JSONObject

/**
 * Root of the card tree. The private constructor means outside callers get instances through
 * FbPushCardFactory.parse, which fills every missing key with a default.
 */
data class FbPushCard private constructor(
    val size: String,
    val alert: Alert?,
    val contentInset: Float,
    val hero: Hero?,
    val body: Body?,
    val actions: Actions?,
    val version: String,
    val backdropColor: String,
    val cornerRadius: Float,
) {

    /**
     * Button row section that holds the row's layout metrics and the ordered list of Action
     * buttons.
     */
    data class Actions private constructor(
        val background: Background?,
        val contentInset: Float,
        val style: String,
        val layoutStyle: String,
        val topInset: Float,
        val height: Float,
        val cornerRadius: Float,
        val actions: List<Action>
    ) {
        /**
         * Serializes the row with the same keys that Actions.parse reads, so the result can be
         * passed back to parse. A null background is handed to put as null, so no background key
         * is written.
         */
        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("background", background?.toJson())
            json.put("contentInset", contentInset)
            json.put("style", style)
            json.put("layoutStyle", layoutStyle)
            json.put("topInset", topInset)
            json.put("height", height)
            json.put("cornerRadius", cornerRadius)
            // Each Action is serialized in list order, which keeps the button order that parse
            // produced.
            json.put(
                "actions",
                JSONArray(actions.map { it.toJson() })
            )
            return json
        }

        companion object {
            fun parse(jsonObject: JSONObject): Actions {
                // Background is parsed only when the key holds a JSON object; a missing key or a
                // value of another type leaves it null.
                val background = jsonObject.optJSONObject("background")?.let { Background.parse(it) }
                val contentInset = jsonObject.optDouble("contentInset", 0.0).toFloat()
                val style = jsonObject.optString("style", "")
                // Without a layoutStyle key the row falls back to horizontal. Height falls back to
                // 44 below, and the insets and corner radius fall back to 0.
                val layoutStyle = jsonObject.optString("layoutStyle", "horizontal")
                val topInset = jsonObject.optDouble("topInset", 0.0).toFloat()
                // JSON numbers are read as Double and narrowed to Float, so values finer than
                // Float precision are rounded.
                val height = jsonObject.optDouble("height", 44.0).toFloat()
                val cornerRadius = jsonObject.optDouble("cornerRadius", 0.0).toFloat()
                // Each object in the actions list becomes one Action, in the same order.
                val actions =
                    jsonObject
                        .getJSONObjectList("actions")
                        .map { Action.parse(it) }
                return Actions(
                    background,
                    contentInset,
                    style,
                    layoutStyle,
                    topInset,
                    height,
                    cornerRadius,
                    actions,
                )
            }
        }
    }

    /**
     * One tappable button. The colors, border, qgTag and url are plain strings kept as given, and
     * content describes the button's label.
     */
    data class Action(
        val backgroundColor: String,
        val borderWidth: Float,
        val borderColor: String,
        val qgTag: String,
        val content: Content?,
        val url: String
    ) {
        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("backgroundColor", backgroundColor)
            json.put("borderWidth", borderWidth)
            json.put("borderColor", borderColor)
            json.put("qgTag", qgTag)
            json.put("content", content?.toJson())
            json.put("url", url)
            return json
        }

        companion object ActionFactory {
            /**
             * Defaults are a black background, a #EEEEEE border, zero border width and an empty
             * qgTag and url. Content stays null unless the key holds an object.
             */
            fun parse(jsonObject: JSONObject): Action {
                return Action(
                    jsonObject.optString("backgroundColor", "#000000"),
                    jsonObject.optDouble("borderWidth", 0.0).toFloat(),
                    jsonObject.optString("borderColor", "#EEEEEE"),
                    jsonObject.optString("qgTag", ""),
                    jsonObject.optJSONObject("content")?.let { Content.parse(it) },
                    jsonObject.optString("url", "")
                )
            }
        }
    }

    /**
     * Fill shared by Actions, Hero and Body. Type defaults to Color and rgbaHex to #FFFFFF, while
     * url may be null.
     */
    data class Background private constructor(
        val type: String,
        val rgbaHex: String,
        val url: String?,
    ) {
        fun toJson(): JSONObject {
            val json = JSONObject()
            // The type is stored under the _type key, the same key parse reads, so renaming it on
            // one side breaks the round trip.
            json.put("_type", type)
            json.put("rgbaHex", rgbaHex)
            json.put("url", url)
            return json
        }

        companion object BackgroundFactory {
            /**
             * url is read through getStringOrDefault with a null fallback, unlike the other
             * strings, which fall back to text values.
             */
            fun parse(jsonObject: JSONObject): Background {
                return Background(
                    jsonObject.optString("_type", "Color"),
                    jsonObject.optString("rgbaHex", "#FFFFFF"),
                    jsonObject.getStringOrDefault("url", null)
                )
            }
        }
    }

    /**
     * Top section of the card, with an optional background and optional content.
     */
    data class Hero private constructor(
        val background: Background?,
        val content: Content?,
        val height: Float,
        val contentAlign: String,
    ) {
        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("background", background?.toJson())
            json.put("content", content?.toJson())
            json.put("height", height)
            json.put("contentAlign", contentAlign)
            return json
        }

        companion object HeroFactory {
            fun parse(jsonObject: JSONObject): Hero {
                // A missing height parses to -1 rather than to a positive size, and contentAlign
                // defaults to center.
                return Hero(
                    jsonObject.optJSONObject("background")?.let { Background.parse(it) },
                    jsonObject.optJSONObject("content")?.let { Content.parse(it) },
                    jsonObject.optDouble("height", -1.0).toFloat(),
                    jsonObject.optString("contentAlign", "center")

                )
            }
        }
    }

    /**
     * Text descriptor used for hero, body and button labels. textV2 is the only nullable field.
     */
    data class Content private constructor(
        val color: String,
        val size: Int,
        val type: String,
        val text: String,
        val align: String,
        val font: String,
        val textV2: String?
    ) {
        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("color", color)
            json.put("size", size)
            json.put("_type", type)
            json.put("text", text)
            json.put("align", align)
            json.put("font", font)
            json.put("textV2", textV2)
            return json
        }

        companion object ContentFactory {
            fun parse(jsonObject: JSONObject): Content {
                // size is read with optInt, so a value such as 18.7 becomes 18 and a missing key
                // also gives 18. Color defaults to black, align to center and font to
                // system-regular.
                return Content(
                    jsonObject.optString("color", "#000000"),
                    jsonObject.optInt("size", 18),
                    jsonObject.optString("_type", ""),
                    jsonObject.optString("text", ""),
                    jsonObject.optString("align", "center"),
                    jsonObject.optString("font", "system-regular"),
                    jsonObject.getStringOrDefault("textV2", null)
                )
            }
        }
    }

    /**
     * Middle section of the card, with an optional background and optional text content.
     */
    data class Body private constructor(
        val background: Background?,
        val content: Content?,
    ) {
        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("background", background?.toJson())
            json.put("content", content?.toJson())
            return json
        }

        companion object BodyFactory {
            fun parse(jsonObject: JSONObject): Body {
                return Body(
                    jsonObject.optJSONObject("background")?.let { Background.parse(it) },
                    jsonObject.optJSONObject("content")?.let { Content.parse(it) }
                )
            }
        }
    }

    /**
     * Holds two plain strings, body and title, each defaulting to empty when absent.
     */
    data class Alert private constructor(
        val body: String,
        val title: String,
    ) {
        fun toJson(): JSONObject {
            val json = JSONObject()
            json.put("body", body)
            json.put("title", title)
            return json
        }

        companion object AlertFactory {
            fun parse(jsonObject: JSONObject): Alert {
                return Alert(
                    jsonObject.optString("body", ""),
                    jsonObject.optString("title", "")
                )
            }
        }
    }

    /**
     * Writes the card with the keys that parse reads. Null sections are left out of the output, so
     * parsing the result again gives null for them too.
     */
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("size", size)
        json.put("alert", alert?.toJson())
        json.put("contentInset", contentInset)
        json.put("hero", hero?.toJson())
        json.put("body", body?.toJson())
        json.put("actions", actions?.toJson())
        json.put("version", version)
        json.put("backdropColor", backdropColor)
        json.put("cornerRadius", cornerRadius)
        return json
    }

    companion object FbPushCardFactory {
        /**
         * Top-level defaults are size medium, contentInset 10, cornerRadius 16 and an empty
         * version and backdropColor. Each section is parsed only when its key holds a JSON object.
         */
        fun parse(jsonObject: JSONObject): FbPushCard {
            return FbPushCard(
                jsonObject.optString("size", "medium"),
                jsonObject.optJSONObject("alert")?.let { Alert.parse(it) },
                jsonObject.optDouble("contentInset", 10.0).toFloat(),
                jsonObject.optJSONObject("hero")?.let { Hero.parse(it) },
                jsonObject.optJSONObject("body")?.let { Body.parse(it) },
                jsonObject.optJSONObject("actions")?.let { Actions.parse(it) },
                jsonObject.optString("version", ""),
                jsonObject.optString("backdropColor", ""),
                jsonObject.optDouble("cornerRadius", 16.0).toFloat(),
            )
        }
    }
}
