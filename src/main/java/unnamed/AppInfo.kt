package unnamed

/** Identity of the installed app. */
object AppInfo {
    /** The application id (package name). */
    @JvmStatic
    fun getAppId(): String = AppContext.getApplication().packageName

    /** AES key of the user sign the platform requests carry (RequestParams). */
    @JvmStatic
    fun getSignKey(): String = AppContext.getApplication().getString(com.quaralia.core.R.string.app_sign_key)

    /** AES IV of that user sign. */
    @JvmStatic
    fun getSignSecret(): String = AppContext.getApplication().getString(com.quaralia.core.R.string.app_sign_secret)
}
