package unnamed

/** The app's caches as the settings page shows them. */
interface OtherSettingModel {
    /** Size of what "clear cache" removes, formatted ("1.2M"). */
    fun getCacheSize(): String
}
