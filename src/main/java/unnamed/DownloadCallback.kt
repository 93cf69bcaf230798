/*
 * Defines the listener that DownloadTask reports to; every method has an empty default, so a
 * subclass overrides only the events it needs.
 */
package unnamed

/**
 * Listener of a [DownloadTask]; every method runs on the main thread. A download reports
 * onTaskStart, onConnectStart, onConnectEnd, onConnected, onStarted, then onProgress and
 * onBlockProgress while data arrives, onBlockEnd, and finally onStatusChanged.
 */
@JvmSuppressWildcards
abstract class DownloadCallback {
    open fun onTaskStart(task: DownloadTask) {}
    /**
     * DownloadTask passes blockIndex 0, as it fetches the file as one block.
     */
    open fun onConnectStart(task: DownloadTask, blockIndex: Int, requestHeaders: Map<String, List<String>>) {}
    /**
     * onConnectEnd and onConnected are posted together with the same code and headers before the
     * code is checked, so they also fire for error responses.
     */
    open fun onConnectEnd(task: DownloadTask, blockIndex: Int, responseCode: Int, responseHeaders: Map<String, List<String>>) {}
    open fun onConnected(task: DownloadTask, responseCode: Int, responseHeaders: Map<String, List<String>>) {}
    /** [rangeAvailable]: the server answered the range request (206), so the file is resumed. */
    open fun onStarted(task: DownloadTask, info: DownloadInfo, rangeAvailable: Boolean, options: DownloadConfig.Option) {}
    /**
     * offset counts bytes of the whole file, resumed part included, so the first report can
     * already be above zero.
     */
    open fun onProgress(task: DownloadTask, offset: Long, cause: DownloadCause) {}
    open fun onBlockProgress(task: DownloadTask, blockIndex: Int, offset: Long, cause: DownloadCause) {}
    /**
     * Sent only after the last read, not after a pause; DownloadTask passes a block from 0
     * spanning all received bytes.
     */
    open fun onBlockEnd(task: DownloadTask, blockIndex: Int, block: DownloadBlock, cause: DownloadCause) {}
    /** The end: [error] is set for ERROR (a [DownloadException] for HTTP failures). */
    open fun onStatusChanged(task: DownloadTask, status: DownloadStatus, error: Exception?, cause: DownloadCause) {}
}
