/*
 * Wraps one SharedPreferences file per name. init hands out one instance per name from a
 * synchronized cache, and every write is applied asynchronously.
 */
package com.eldero.android.utilslibrary

import android.content.Context
import android.content.SharedPreferences

/** Shared preferences of the JS-SDK, one file per name ("spUtils" when none is given). */
class SPUtils private constructor(name: String) {
    private val sp: SharedPreferences = UtilsInit.getApp().getSharedPreferences(name, Context.MODE_PRIVATE)

    /**
     * A missing key or a stored null gives defaultValue.
     */
    @JvmOverloads fun getString(key: String, defaultValue: String = ""): String = sp.getString(key, defaultValue) ?: defaultValue
    /**
     * apply writes to disk in the background, but reads see the new value at once. Putting null
     * removes the key.
     */
    fun put(key: String, value: String?) = sp.edit().putString(key, value).apply()
    @JvmOverloads fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = sp.getBoolean(key, defaultValue)
    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()
    fun remove(key: String) = sp.edit().remove(key).apply()
    fun clear() = sp.edit().clear().apply()

    companion object {
        private val cache = HashMap<String, SPUtils>()

        // Synchronized, so two threads asking for the same name get the same instance.
        @JvmStatic @JvmOverloads
        fun init(name: String = "spUtils"): SPUtils = synchronized(cache) { cache.getOrPut(name) { SPUtils(name) } }
    }
}
