/*
 * Pairs each error kind with its number: the negative WebViewClient constants for network and file
 * failures, plain HTTP statuses for server answers. The two ranges cannot clash, so one lookup by
 * code serves both.
 */
package unnamed

import android.webkit.WebViewClient

/**
 * Load errors of a page's main document that replace the page with the error view: the
 * WebViewClient ERROR_* codes and the HTTP statuses of a missing or failing server page.
 */
enum class WebErrorCode(val code: Int) {
    HOST_LOOKUP(WebViewClient.ERROR_HOST_LOOKUP),
    CONNECT(WebViewClient.ERROR_CONNECT),
    TIMEOUT(WebViewClient.ERROR_TIMEOUT),
    IO(WebViewClient.ERROR_IO),
    BAD_URL(WebViewClient.ERROR_BAD_URL),
    FILE(WebViewClient.ERROR_FILE),
    FILE_NOT_FOUND(WebViewClient.ERROR_FILE_NOT_FOUND),
    FAILED_SSL_HANDSHAKE(WebViewClient.ERROR_FAILED_SSL_HANDSHAKE),
    HTTP_NOT_FOUND(404),
    HTTP_SERVER_ERROR(500),
    HTTP_BAD_GATEWAY(502),
    HTTP_UNAVAILABLE(503),
    HTTP_GATEWAY_TIMEOUT(504)
}
