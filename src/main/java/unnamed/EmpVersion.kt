/*
 * Caches a version number stored as a string under "empversion" and reports whether it is at least
 * 831.0.
 */
package unnamed

object EmpVersion {
    private var cachedVersion: Double = 0.0

    fun getVersion(): Double {
        // 0.0 also means not loaded, so a stored 0 or an unparsable value is re-read on every
        // call.
        if (cachedVersion == 0.0) {
            cachedVersion = PrefsStore.getString("empversion").toDoubleOrNull() ?: 0.0
        }
        return cachedVersion
    }

    fun setVersion(version: Double) {
        PrefsStore.setString("empversion", version.toString())
        cachedVersion = version
    }

    fun isVersionSupported(): Boolean {
        return getVersion().compareTo(831.0) >= 0
    }
}
