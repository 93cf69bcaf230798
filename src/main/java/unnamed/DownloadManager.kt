/*
 * Builds an OkDownload task for a url into a directory and enqueues it, translating OkDownload's
 * listener events into DownloadCallbackListener calls. The returned task is the caller's handle to
 * cancel or inspect the download.
 */
package unnamed

import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener1
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import java.io.File

/** Downloads a file into a folder with OkDownload (set up by the Application). */
object DownloadManager {

    @JvmStatic
    fun download(url: String, fileName: String?, dir: String, wifiRequired: Boolean, tag: Any?, listener: DownloadCallbackListener?): DownloadTask {
        // With setPassIfAlreadyCompleted(false), OkDownload fetches the file again even when a
        // finished copy is recorded, instead of ending at once as completed.
        val builder = DownloadTask.Builder(url, File(dir)).setWifiRequired(wifiRequired).setPassIfAlreadyCompleted(false)
        // With a null or empty name, OkDownload chooses the file name itself.
        if (!fileName.isNullOrEmpty()) builder.setFilename(fileName)
        val task = builder.build()
        if (tag != null) task.setTag(tag)
        // Called before enqueue, so the listener sees waiting before any other event.
        listener?.onWaiting()
        task.enqueue(object : DownloadListener1() {
            override fun taskStart(task: DownloadTask, model: Listener1Assist.Listener1Model) {}

            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
                listener?.onRetry()
            }

            override fun connected(task: DownloadTask, blockCount: Int, currentOffset: Long, totalLength: Long) {
                listener?.onStart(totalLength)
            }

            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                listener?.onProgress(currentOffset)
            }

            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?, model: Listener1Assist.Listener1Model) {
                // COMPLETED gets no extra call; every cause then reaches onComplete, so onCancel
                // and onError always come before it.
                when (cause) {
                    EndCause.CANCELED -> listener?.onCancel()
                    EndCause.COMPLETED -> {}
                    else -> listener?.onError()
                }
                listener?.onComplete(cause)
            }
        })
        return task
    }
}
