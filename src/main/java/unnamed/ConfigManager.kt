/*
 * Wraps a multi-process, encrypted MMKV store named "config" as a string key-value store, where a
 * missing value, null and an empty string all read back as an empty string.
 */
package unnamed

import com.tencent.mmkv.MMKV

object ConfigManager {
    private val kv: MMKV

    init {
        val mmkvWithID = MMKV.mmkvWithID("config", MMKV.MULTI_PROCESS_MODE, "CONFIG_CRYPT_KEY")!!
        kv = mmkvWithID
    }

    fun remove(key: String?) {
        if (!key.isNullOrEmpty()) {
            kv.remove(key)
        }
    }

    fun getString(key: String?): String {
        return kv.decodeString(key, "") ?: ""
    }

    fun putString(key: String, value: String?): Boolean {
        return kv.encode(key, if (value.isNullOrEmpty()) "" else value)
    }
}
