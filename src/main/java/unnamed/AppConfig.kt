/*
 * Builds Retrofit services for a base address: the address is rejected when blank, passed through
 * the installed UrlHandler, then handed to RetrofitManager with connect and read timeouts, and any
 * failure there becomes null instead of an exception. The same object supplies media types and
 * string request bodies for callers, and the Authorization value read from the common-info
 * provider's token.
 */
package unnamed

import com.quaralia.platform.service.providers.ICommonInfoProvider
import okhttp3.MediaType
import okhttp3.RequestBody

/** Rewrites the base address of a service before it is created. */
interface UrlHandler {
    fun handle(url: String): String
}

/** Makes a base address usable by Retrofit: trimmed and ending in "/". */
class DefaultUrlHandler : UrlHandler {
    /**
     * For example " host/rest " becomes "host/rest/"; an address already ending in a slash is only
     * trimmed.
     */
    override fun handle(url: String): String = url.trim().let { if (it.endsWith("/")) it else "$it/" }
}

/**
 * Creates the app's Retrofit services (RxJava 2, Gson) on clients that carry the platform's
 * security setting and interceptors (see RetrofitManager), and gives the Authorization value of
 * the logged-in user. A service is null when the address is empty or invalid.
 */
object AppConfig {
    @JvmField val CONTENT_TYPE_JSON: MediaType = MediaType.get("application/json;charset=UTF-8")
    @JvmField val CONTENT_TYPE_FORM: MediaType = MediaType.get("application/x-www-form-urlencoded;charset=UTF-8")
    /** Type of a request body that names none. */
    @JvmField val defaultMediaType: MediaType = CONTENT_TYPE_JSON

    private const val TIMEOUT_SECONDS = 60L

    /** Applied to every base address; set by the Application. */
    @JvmField var urlHandler: UrlHandler? = null

    private val manager = RetrofitManager()

    private fun baseUrl(url: String?): String? {
        if (url.isNullOrBlank()) return null
        // Without a handler the address goes on unchanged, untrimmed and with no slash added.
        return urlHandler?.handle(url) ?: url
    }

    @JvmStatic @JvmOverloads
    fun <T> createServiceWithTimeout(url: String?, service: Class<T>, connectSeconds: Long = TIMEOUT_SECONDS, readSeconds: Long = TIMEOUT_SECONDS): T? {
        val base = baseUrl(url) ?: return null
        return try {
            // Exceptions from building the service, such as an address the builder rejects, are
            // printed and turned into null, so callers must check the result.
            manager.loadDefault<T>(base, service, connectSeconds, readSeconds)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * This and the three aliases below all use the 60-second defaults for both timeouts.
     */
    @JvmStatic fun <T> createService(url: String?, service: Class<T>): T? = createServiceWithTimeout(url, service)
    @JvmStatic fun <T> getService(url: String?, service: Class<T>): T? = createService(url, service)
    @JvmStatic fun <T> createServiceSafe(url: String?, service: Class<T>): T? = createService(url, service)
    @JvmStatic fun <T> createPlatformService(url: String?, service: Class<T>): T? = createService(url, service)

    /** A service for the login calls, on a client without the Authorization header of a session. */
    @JvmStatic
    fun <T> getLoginService(url: String?, service: Class<T>): T? {
        val base = baseUrl(url) ?: return null
        return try {
            manager.loadCached<T>(base, service, TIMEOUT_SECONDS, TIMEOUT_SECONDS)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * A null body is sent as an empty string; any other value is sent as its toString.
     */
    @JvmStatic
    fun toRequestBody(contentType: MediaType?, body: Any?): RequestBody =
        RequestBody.create(contentType, body?.toString() ?: "")

    /** "<token_type> <access_token>" of the logged-in user, "" without a token. */
    @JvmStatic
    fun getAuthorization(): String {
        val token = ServiceLocator.getOrNull(ICommonInfoProvider::class.java)?.token ?: return ""
        val access = token.optString("access_token")
        if (access.isEmpty()) return ""
        // A token with access_token "abc" and no token_type gives "Bearer abc"; an empty
        // access_token gives "" whatever the type.
        return token.optString("token_type").ifEmpty { "Bearer" } + " " + access
    }

    @JvmStatic fun getToken(): String = getAuthorization()
}
