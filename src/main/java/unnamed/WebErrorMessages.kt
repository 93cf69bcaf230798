/*
 * Turns WebView load failures into user-facing text: a WebViewClient error code or an HTTP status
 * picks a string resource, which is then resolved through the context from AppContext.get().
 */
package unnamed

import android.webkit.WebViewClient
import com.quaralia.ec.R

object WebErrorMessages {
    fun getErrorMessage(errorCode: Int): String {
        // Any code without a branch here, including positive values, falls back to the
        // unknown-error text.
        val resource: Int = when (errorCode) {
            WebViewClient.ERROR_AUTHENTICATION -> R.string.ec_web_error_authentication
            WebViewClient.ERROR_BAD_URL -> R.string.ec_web_error_bad_url
            WebViewClient.ERROR_CONNECT -> R.string.ec_web_error_connect
            WebViewClient.ERROR_FAILED_SSL_HANDSHAKE -> R.string.ec_web_error_failed_ssl_handshake
            WebViewClient.ERROR_FILE -> R.string.ec_web_error_file
            WebViewClient.ERROR_FILE_NOT_FOUND -> R.string.ec_web_error_file_not_found
            WebViewClient.ERROR_HOST_LOOKUP -> R.string.ec_web_error_host_lookup
            WebViewClient.ERROR_IO -> R.string.ec_web_error_io
            WebViewClient.ERROR_PROXY_AUTHENTICATION -> R.string.ec_web_error_proxy_authentication
            WebViewClient.ERROR_REDIRECT_LOOP -> R.string.ec_web_error_redirect_lookup
            WebViewClient.ERROR_TIMEOUT -> R.string.ec_web_error_timeout
            WebViewClient.ERROR_TOO_MANY_REQUESTS -> R.string.ec_web_error_too_many_requests
            WebViewClient.ERROR_UNKNOWN -> R.string.ec_web_error_unknown
            WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME -> R.string.ec_web_error_unsupported_auth_scheme
            WebViewClient.ERROR_UNSUPPORTED_SCHEME -> R.string.ec_web_error_unsupported_auth_scheme
            else -> R.string.ec_web_error_unknown
        }
        // The text is read from resources on every call; nothing is cached in this object.
        return AppContext.get().getString(resource)
    }



    /**
     * Takes a numeric HTTP status, not a WebViewClient error code.
     */
    fun getHttpErrorMessage(errorCode: Int): String {
        // Only status 404 has its own message; any other status, for example 500 or 403, yields
        // the unknown-error text.
        val resource: Int = if(errorCode == 404) {
            R.string.ec_web_error_404
        } else {
            R.string.ec_web_error_unknown
        }
        return AppContext.get().getString(resource)
    }
}
