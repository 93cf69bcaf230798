/*
 * Receives one download's events: DownloadManager calls onWaiting at enqueue and always ends with
 * onComplete, after onCancel or onError where they apply.
 */
package unnamed

import com.liulishuo.okdownload.core.cause.EndCause

/** Progress of one download started through [DownloadManager]. */
interface DownloadCallbackListener {
    fun onStart(totalBytes: Long)
    fun onWaiting()
    fun onProgress(currentBytes: Long)
    fun onPause()
    fun onError()
    fun onCancel()
    fun onRetry()

    /** The download ended, for whatever cause (completed, error, cancelled...). */
    fun onComplete(cause: EndCause)
}
