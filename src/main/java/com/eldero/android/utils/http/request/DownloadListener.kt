/*
 * DownloadRequest calls onProgress after each chunk is written, on the IO thread.
 */
package com.eldero.android.utils.http.request

/** Progress of a download, in bytes ([total] is -1 when unknown). */
interface DownloadListener {
    fun onProgress(current: Long, total: Long)
}
