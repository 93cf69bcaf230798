/*
 * Every call fetches the preferences file from the application context again; the platform caches
 * that instance, so AppContext must be set before the first call. Null keys become empty keys and
 * null values are stored as "", so an absent value and an empty one read alike.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key/value settings (platform address, app params from the server, per-user flags...),
 * kept in one SharedPreferences file. A missing key reads as "". [CacheStore] and [ConfigStore]
 * write to the same file.
 */
object PrefsStore {
    private const val FILE_NAME = "frm_settings"

    private val prefs: SharedPreferences
        get() = AppContext.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    fun getString(key: String?): String = prefs.getString(key.orEmpty(), null) ?: ""

    /** Reads through [context], for use before AppContext is set (Application.attachBaseContext). */
    fun getString(context: Context, key: String?): String =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key.orEmpty(), null) ?: ""

    fun contains(key: String?): Boolean = prefs.contains(key.orEmpty())

    @JvmOverloads
    fun putString(key: String?, value: String?, commitNow: Boolean = false) {
        // With commitNow the write blocks until it is saved to disk. Otherwise apply queues the
        // write, and a read made right after still sees the new value in memory.
        val editor = prefs.edit().putString(key.orEmpty(), value ?: "")
        if (commitNow) editor.commit() else editor.apply()
    }

    fun setString(key: String?, value: String?) = putString(key, value)

    fun remove(key: String?) {
        prefs.edit().remove(key.orEmpty()).apply()
    }
}
