/*
 * Describes the download page's display; the default methods are alternative names that forward to
 * the five abstract ones, so an implementer writes only those.
 */
package unnamed

/** The download page as DownloadPresenter drives it. */
interface DownloadView {
    fun showFileInfo(fileName: String?, fileSize: String?)
    fun onProgress(sofar: Long, total: Long, speed: String?)
    fun showDownloading()
    fun showStart()
    fun showCompleted()

    fun showProgress(sofar: Long, total: Long, speed: String?) = onProgress(sofar, total, speed)
    fun showPaused() = showStart()
    fun showStarting() = showDownloading()
    fun showComplete() = showCompleted()
}
