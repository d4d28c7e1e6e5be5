/*
 * Wraps a named SharedPreferences instance, fetched from the factory on every call, with typed
 * reads and writes limited to String, Boolean, Float, Int and Long. Every write goes through an
 * Editor, which buffers changes on the platform editor until persist() commits or applies them
 * according to the chosen strategy. Reads come in two forms: one returns a caller-supplied
 * fallback and overwrites a stored value of the wrong type, the other returns null when the key is
 * absent or holds another type. When the factory yields null, writes report false and reads return
 * the fallback or null.
 */
package com.minevel.common.prefs

import android.content.SharedPreferences

import kotlin.reflect.KClass

/**
 * With the default COMMIT strategy, set, remove and clear block until the write finishes and
 * report its result.
 */
class PreferencesHelper(
    private val name: String,
    private val factory: PreferencesFactory,
    private val persistStrategy: PersistStrategy = PersistStrategy.COMMIT,
) {
    companion object {
        val LOG_TAG = "PreferencesHelper"
    }

    enum class PersistStrategy {
        COMMIT, APPLY
    }

    fun clear(): Boolean {
        return edit().clear().persist()
    }

    fun remove(key: String): Boolean {
        return edit().remove(key).persist()
    }

    /**
     * Each call opens a fresh Editor; when no preferences are available it wraps null, so chained
     * calls do nothing and persist() returns false.
     */
    fun edit(): Editor {
        return Editor(
            getPrefs()?.edit()
        )
    }

    /**
     * A null value removes the key rather than storing null; the persist result is discarded.
     */
    operator fun <T> set(key: String, value: T) {
        edit().set(key, value).persist()
    }

    /**
     * get<Int>("k") passes Int::class to the nullable overload, so a missing key yields null
     * instead of a default.
     */
    inline operator fun <reified T : Any> get(key: String): T? = get<T>(key, T::class)

    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(key: String, fallback: T): T {
        val prefs = getPrefs() ?: return fallback
        try {
            // The fallback's runtime class picks the getter, e.g. a fallback of 5 selects getInt;
            // a Double fallback reaches the else branch and throws.
            val kClass = fallback::class
            return when (kClass) {
                String::class -> prefs.getString(key, fallback as String) as T
                Boolean::class -> prefs.getBoolean(key, fallback as Boolean) as T
                Float::class -> prefs.getFloat(key, fallback as Float) as T
                Int::class -> prefs.getInt(key, fallback as Int) as T
                Long::class -> prefs.getLong(key, fallback as Long) as T
                else -> throw RuntimeException("Value type not supported: $key => $kClass")
            }
        } catch (ex: ClassCastException) {
            set(key, fallback)
            // Reached when the stored value has another type and the getter threw
            // ClassCastException; the key has just been overwritten with the fallback.
            return fallback
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> get(key: String, kClass: KClass<*>): T? {
        val prefs = getPrefs() ?: return null
        // Checked first because the getters below cannot tell a missing key from a stored false or
        // 0.
        if (!prefs.contains(key)) return null
        try {
            return when (kClass) {
                String::class -> prefs.getString(key, null) as T
                Boolean::class -> prefs.getBoolean(key, false) as T?
                Float::class -> prefs.getFloat(key, 0f) as T?
                Int::class -> prefs.getInt(key, 0) as T?
                Long::class -> prefs.getLong(key, 0) as T?
                else -> throw RuntimeException("Value type not supported: $key => $kClass")
            }
        } catch (ex: ClassCastException) {
            // A mismatched type yields null and, unlike the fallback overload, leaves the stored
            // value unchanged.
            return null
        }
    }

    private fun getPrefs(): SharedPreferences? =
        factory.getSharedPreferences(name)

    private fun persist(editor: Editor): Boolean {
        if (editor.editor == null) return false
        try {
            // COMMIT returns the synchronous result of commit(); APPLY queues the write in the
            // background and reports true at once.
            return when (persistStrategy) {
                PersistStrategy.COMMIT -> editor.editor.commit()
                PersistStrategy.APPLY -> true.also { editor.editor.apply() }
                else -> true
            }
        } catch (ex: Exception) {
            // Exceptions from commit or apply are reported as a failed write instead of
            // propagating to the caller.
            return false
        }
    }

    /**
     * Inner so persist() can use the outer helper's strategy; each operation returns this for
     * chaining.
     */
    inner class Editor(val editor: SharedPreferences.Editor?) {
        fun clear(): Editor {
            editor?.clear()
            return this
        }

        fun remove(key: String): Editor {
            editor?.remove(key)
            return this
        }

        /**
         * Dispatches on the value's runtime type; an unsupported type throws before anything is
         * put for this key.
         */
        operator fun <T> set(key: String, value: T?): Editor {
            if (value == null) {
                remove(key)
            } else {
                when (value) {
                    is String -> editor?.putString(key, value)
                    is Boolean -> editor?.putBoolean(key, value)
                    is Float -> editor?.putFloat(key, value)
                    is Int -> editor?.putInt(key, value)
                    is Long -> editor?.putLong(key, value)
                    else -> throw RuntimeException("Value type not supported: $key => ${value.javaClass}")
                }
            }
            return this
        }

        fun persist(): Boolean =
            this@PreferencesHelper.persist(this)
    }
}
