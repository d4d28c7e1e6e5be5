package com.minevel.common.prefs

import android.content.SharedPreferences

/** Gives the SharedPreferences of a name, or null when they cannot be opened. */
fun interface PreferencesFactory {
    fun getSharedPreferences(name: String): SharedPreferences?
}
