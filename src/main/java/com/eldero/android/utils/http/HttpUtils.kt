/*
 * Factories for a form POST and for a download without progress reporting, each sent to an
 * absolute URL.
 */
package com.eldero.android.utils.http

import com.eldero.android.utils.http.request.DownloadRequest
import com.eldero.android.utils.http.request.PostRequest

/** Entry points of the JS-SDK's plain requests. */
object HttpUtils {
    @JvmStatic fun post(url: String): PostRequest = PostRequest(url)
    @JvmStatic fun downLoad(url: String): DownloadRequest = DownloadRequest(url, null)
}
