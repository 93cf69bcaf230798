/*
 * Streams one URL's body into dirPath/fileName through the shared OkHttp client inside an RxJava
 * Observable, so the blocking call runs on whatever scheduler the subscriber picks. Progress is
 * throttled to at most one event per 300 ms, and one final event always follows the loop before
 * completion. Disposing the subscription cancels the call.
 */
package unnamed

import io.reactivex.Observable
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream

/**
 * Downloads a whole file without resuming (the fallback when a server refuses range requests),
 * reporting progress as it goes.
 */
object FileDownloader {

    /** Bytes received so far of [total] (-1 when unknown); [release] ends use of the report. */
    class Progress(private val soFar: Long, private val total: Long) {
        fun getSoFar(): Long = soFar
        fun getTotal(): Long = total
        fun release() {}
    }

    fun download(url: String, dirPath: String, fileName: String): Observable<Progress> = Observable.create { emitter ->
        val call = HttpManager.getInstance().client.newCall(Request.Builder().url(url).build())
        // Cancelling the call on dispose makes the blocked read fail, which ends the loop.
        emitter.setCancellable { call.cancel() }
        call.execute().use { response ->
            if (!response.isSuccessful) throw DownloadException(ErrorCode.RESPONSE_CODE_ERROR, "HTTP " + response.code())
            val body = response.body() ?: throw DownloadException(ErrorCode.RESPONSE_CODE_ERROR, "empty response")
            val total = body.contentLength()
            val file = File(dirPath, fileName)
            file.parentFile?.mkdirs()
            var soFar = 0L
            // Starting at 0 makes the first chunk always emit a report.
            var last = 0L
            val buffer = ByteArray(8 * 1024)
            FileOutputStream(file).use { out ->
                body.byteStream().use { input ->
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        soFar += n
                        val now = System.currentTimeMillis()
                        if (now - last >= 300) {
                            last = now
                            emitter.onNext(Progress(soFar, total))
                        }
                    }
                }
            }
            // When the length is unknown (-1), total is reported as the bytes received, so the
            // last report reads 100%.
            emitter.onNext(Progress(soFar, if (total < 0) soFar else total))
            emitter.onComplete()
        }
    }
}
