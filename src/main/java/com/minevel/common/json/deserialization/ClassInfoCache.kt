/*
 * Memoizes one ClassInfo per KClass; the unchecked cast holds because each entry is stored only
 * under its own class.
 */
package com.minevel.common.json.deserialization

import com.minevel.common.MinevelException
import kotlin.reflect.KClass

class ClassInfoCache {
    private val cacheData = mutableMapOf<KClass<*>, ClassInfo<*>>()

    @Throws(MinevelException::class)
    fun <T : Any> get(cls: KClass<T>): ClassInfo<T> {
        return if (cacheData.contains(cls)) {
            cacheData[cls]!! as ClassInfo<T>
        } else {
            val newInfo = ClassInfo(cls)
            cacheData[cls] = newInfo
            newInfo
        }
    }
}
