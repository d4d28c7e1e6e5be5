/*
 * Converts a parsed JSON object into an instance of a Kotlin class by reflection. create looks up
 * each constructor parameter by name and calls the constructor through callBy. convert turns each
 * JSON value into the parameter's type, recursing into arrays element by element and into nested
 * objects through the ClassInfo that the shared cache gives for the nested class.
 */
package com.minevel.common.json.deserialization

import com.minevel.common.MalformedJSONException
import org.json.JSONArray
import org.json.JSONObject
import kotlin.reflect.KClass
import kotlin.reflect.KParameter
import kotlin.reflect.KType
import kotlin.reflect.full.primaryConstructor

/**
 * How to build a [cls] from a JSON object: each parameter of its primary constructor takes the
 * value under its own name. Absent optional parameters keep their defaults.
 */
class ClassInfo<T : Any>(private val cls: KClass<T>) {
    private val constructor = cls.primaryConstructor
        ?: throw MalformedJSONException("No primary constructor: ${cls.qualifiedName}")

    fun create(json: JSONObject, cache: ClassInfoCache): T {
        val args = HashMap<KParameter, Any?>()
        for (param in constructor.parameters) {
            val name = param.name ?: continue
            // A missing key is settled in order: an optional parameter is left out of args so
            // callBy uses its default, a nullable one gets null, and any other throws. For
            // example, (a: Int, b: String?, c: Int = 3) with {"a":1} builds args {a=1, b=null},
            // and c becomes 3.
            if (!json.has(name)) {
                if (param.isOptional) continue
                if (param.type.isMarkedNullable) {
                    args[param] = null
                    continue
                }
                throw MalformedJSONException("Missing value for $name in ${cls.simpleName}")
            }
            args[param] = convert(json.get(name), param.type, name, cache)
        }
        return constructor.callBy(args)
    }

    private fun convert(value: Any?, type: KType, name: String, cache: ClassInfoCache): Any? {
        // JSONObject.NULL counts as null, so a key present with a JSON null still throws for a
        // non-nullable parameter, even an optional one.
        if (value == null || value == JSONObject.NULL) {
            if (type.isMarkedNullable) return null
            throw MalformedJSONException("Null value for $name")
        }
        val target = type.classifier as? KClass<*>
            ?: throw MalformedJSONException("Unsupported type for $name: $type")
        return when (target) {
            String::class -> value.toString()
            // Numbers are narrowed from the Number that org.json produced, and anything else is
            // parsed from its text, so for an Int, 3.9 gives 3 and "42" gives 42.
            Int::class -> (value as? Number)?.toInt() ?: value.toString().toInt()
            Long::class -> (value as? Number)?.toLong() ?: value.toString().toLong()
            Double::class -> (value as? Number)?.toDouble() ?: value.toString().toDouble()
            Float::class -> (value as? Number)?.toFloat() ?: value.toString().toFloat()
            Boolean::class -> value as? Boolean ?: value.toString().toBoolean()
            List::class, ArrayList::class, Collection::class -> {
                val array = value as? JSONArray ?: throw MalformedJSONException("Expected an array for $name")
                // Each element is converted to the first type argument, so List<Int> converts
                // every entry as Int. A star projection has no type and throws.
                val elementType = type.arguments.firstOrNull()?.type
                    ?: throw MalformedJSONException("Unknown element type for $name")
                ArrayList<Any?>(array.length()).apply {
                    for (i in 0 until array.length()) {
                        add(convert(array.get(i), elementType, name, cache))
                    }
                }
            }
            else -> {
                val obj = value as? JSONObject ?: throw MalformedJSONException("Expected an object for $name")
                cache.get(target).create(obj, cache)
            }
        }
    }
}
