/*
 * Each getter and setter is a direct PrefsStore read or write under another name. These keys
 * therefore live in the same store as the ones CommonInfo uses, and a value set here is visible
 * there.
 */
package unnamed

/**
 * Module settings (sign pad options, push tokens and state...), kept with the other settings in
 * [PrefsStore]. A missing key reads as "".
 */
object ConfigStore {
    @JvmStatic fun get(key: String?): String = PrefsStore.getString(key)
    @JvmStatic fun getConfigValue(key: String?): String = get(key)
    @JvmStatic fun getSetting(key: String?): String = get(key)

    @JvmStatic fun put(key: String?, value: String?) = PrefsStore.putString(key, value)
    @JvmStatic fun set(key: String?, value: String?) = put(key, value)
    @JvmStatic fun setConfigValue(key: String?, value: String?) = put(key, value)
}
