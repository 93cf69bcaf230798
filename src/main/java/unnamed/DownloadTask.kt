/*
 * Downloads one url into a file on an HttpManager worker thread: enqueue starts the work, and
 * pause or cancel stop it through a shared volatile flag. run builds the request, resumes from the
 * file's length when allowed, streams the body to disk, and reports progress at most once per 300
 * ms to the callback through a main-thread Handler. HttpManager's store keeps each task's byte
 * counts by id, and its task map holds the task while it runs. finish clears the running state and
 * that map entry before posting the last event.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import okhttp3.Call
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * One file download over HTTP into [getFile], run by [HttpManager]. A resumable download (not
 * priority 1) continues a partial file with a Range request; [pause] stops it and keeps what was
 * received. Listeners get their calls on the main thread.
 */
class DownloadTask private constructor(private val builder: Builder) {

    private val main = Handler(Looper.getMainLooper())
    @Volatile private var state = 0
    @Volatile private var paused = false
    @Volatile private var call: Call? = null
    private var tag: Any? = null

    val url: String get() = builder.url

    /**
     * The id hashes url, folder and name together, so two tasks for the same url and target share
     * one id, one map entry and one stored progress.
     */
    fun getId(): Int = (builder.url + File.separator + builder.parentPath + File.separator + builder.fileName).hashCode()
    /**
     * An empty name gives null, and run then fails with FILE_IO_ERROR.
     */
    fun getFile(): File? = if (builder.fileName.isEmpty()) null else File(builder.parentPath, builder.fileName)
    /** 0 when idle, 1 while running. */
    fun getState(): Int = state
    fun getPriority(): Int? = builder.priority
    fun getTag(): Any? = tag
    fun setTag(tag: Any?) { this.tag = tag }
    /**
     * Returns a separate Builder with the same settings, so changes to it leave this task as it
     * is.
     */
    fun toBuilder(): Builder = builder.copy()

    /** Stops the download after the current read, keeping the received part. */
    fun pause() {
        // Only sets the flag; the read loop checks it before each read, so a read already blocked
        // finishes first.
        paused = true
    }

    /** Stops the download and drops the connection at once. */
    fun cancel() {
        paused = true
        // Cancelling the call makes a blocked read throw an IOException, which run reports as
        // CANCELED because paused is already set.
        call?.cancel()
    }

    fun enqueue(callback: DownloadCallback) {
        val manager = HttpManager.getInstance()
        // A running task ignores a second enqueue.
        if (state == 1) return
        state = 1
        paused = false
        // The task is registered under its id before the work starts, and finish removes it.
        manager.getTaskMap()[getId()] = this
        manager.execute(Runnable { run(manager, callback) })
    }

    private fun post(block: () -> Unit) {
        main.post(block)
    }

    private fun run(manager: HttpManager, cb: DownloadCallback) {
        val store = manager.getStore()
        var soFar = 0L
        var total = -1L
        // Builds the speed text for events; final events pass an empty one.
        val cause = { speed: String -> DownloadCause(speed) }
        post { cb.onTaskStart(this) }
        try {
            val file = getFile() ?: throw DownloadException(ErrorCode.FILE_IO_ERROR, "no file name")
            file.parentFile?.mkdirs()
            // Resumes only a non-empty partial file that the store does not mark completed, and
            // never for priority 1. Example: a 4000-byte file sends 'bytes=4000-'.
            val resume = builder.resumable && builder.priority != 1 && file.exists() && file.length() > 0 && !store.isCompleted(getId())
            val start = if (resume) file.length() else 0L
            val request = Request.Builder().url(builder.url)
            builder.headers.forEach { (k, values) -> values.forEach { request.addHeader(k, it) } }
            if (resume) request.header("Range", "bytes=$start-")
            val req = request.build()
            val requestHeaders = req.headers().toMultimap()
            post { cb.onConnectStart(this, 0, requestHeaders) }
            val c = manager.client.newCall(req)
            call = c
            c.execute().use { response ->
                val code = response.code()
                val headers = response.headers().toMultimap()
                post {
                    cb.onConnectEnd(this, 0, code, headers)
                    cb.onConnected(this, code, headers)
                }
                // Checked before the success test so these codes get their own ErrorCode instead
                // of RESPONSE_CODE_ERROR.
                if (code == 412 || code == 416) throw DownloadException(ErrorCode.RESPONSE_PRECONDITION_FAILED, "HTTP $code")
                if (!response.isSuccessful) throw DownloadException(ErrorCode.RESPONSE_CODE_ERROR, "HTTP $code")
                val body = response.body() ?: throw DownloadException(ErrorCode.RESPONSE_CODE_ERROR, "empty response")
                // Only a 206 means the server honoured the Range; a 200 sends the whole file, so
                // counting and writing restart at 0.
                val ranged = code == 206
                soFar = if (ranged) start else 0L
                // The content length counts only the bytes sent: resuming at 4000 with 6000 more
                // gives a total of 10000, and an unknown length leaves -1.
                total = if (body.contentLength() >= 0) soFar + body.contentLength() else -1L
                val info = DownloadInfo(soFar, total)
                post { cb.onStarted(this, info, ranged, DownloadConfig.Option(ranged, builder.bufferSizeKb)) }
                // The buffer is at least 4 KB: the default 8 gives 8192 bytes, and a setting of 1
                // gives 4096.
                val buffer = ByteArray(builder.bufferSizeKb.coerceAtLeast(4) * 1024)
                var lastReport = System.currentTimeMillis()
                var lastBytes = soFar
                // Appends after a 206 and overwrites the file from the start otherwise.
                FileOutputStream(file, ranged).use { out ->
                    body.byteStream().use { input ->
                        while (!paused) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            soFar += n
                            val now = System.currentTimeMillis()
                            if (now - lastReport >= 300) {
                                // Computes bytes per second since the last report: 150000 bytes
                                // over 300 ms gives 500000. The 300 ms gap keeps the divisor above
                                // zero.
                                val speed = FileUtil.formatSize((soFar - lastBytes) * 1000 / (now - lastReport)) + "/s"
                                // Copied so the posted lambda sees this value and not the later
                                // soFar.
                                val offset = soFar
                                lastReport = now
                                lastBytes = soFar
                                // Stored progress is not marked complete, so a later run can
                                // resume from it.
                                store.update(getId(), DownloadInfo(offset, total), false)
                                post {
                                    cb.onProgress(this, offset, cause(speed))
                                    cb.onBlockProgress(this, 0, offset, cause(speed))
                                }
                            }
                        }
                    }
                }
            }
            // A pause ends as CANCELED, keeping the partial file and storing its count.
            if (paused) {
                store.update(getId(), DownloadInfo(soFar, total), false)
                finish { cb.onStatusChanged(this, DownloadStatus.CANCELED, null, cause("")) }
            } else {
                val end = soFar
                // With an unknown length the received count becomes the total; the entry is marked
                // complete, which stops later runs from resuming.
                store.update(getId(), DownloadInfo(end, if (total < 0) end else total), true)
                finish {
                    cb.onBlockEnd(this, 0, DownloadBlock(0, end, end), cause(""))
                    cb.onStatusChanged(this, DownloadStatus.COMPLETED, null, cause(""))
                }
            }
        } catch (e: Exception) {
            val error = when {
                e is DownloadException -> e
                e is IOException -> DownloadException(ErrorCode.NETWORK_ERROR, e.message, e)
                else -> DownloadException(ErrorCode.FILE_IO_ERROR, e.message, e)
            }
            // A cancel makes the read fail with an IOException; with paused set, this is reported
            // as CANCELED rather than ERROR.
            if (paused && error.getErrorCode() == ErrorCode.NETWORK_ERROR) {
                store.update(getId(), DownloadInfo(soFar, total), false)
                finish { cb.onStatusChanged(this, DownloadStatus.CANCELED, null, cause("")) }
            } else {
                finish { cb.onStatusChanged(this, DownloadStatus.ERROR, error, cause("")) }
            }
        }
    }

    private fun finish(block: () -> Unit) {
        // Resetting state lets the task be enqueued again, and it happens before the final event
        // is posted.
        state = 0
        call = null
        HttpManager.getInstance().getTaskMap().remove(getId())
        post(block)
    }

    /** What to download where: [url] into [parentPath]/[fileName]. */
    class Builder(val url: String, val parentPath: String, val fileName: String) {
        internal var bufferSizeKb = 8
        internal var resumable = true
        /**
         * null means no priority was set; only 1 changes what run does.
         */
        internal var priority: Int? = null
        internal var headers: Map<String, List<String>> = emptyMap()

        fun setBufferSize(kb: Int) = apply { bufferSizeKb = kb }
        fun setResumable(resumable: Boolean) = apply { this.resumable = resumable }
        /** Priority 1: download the whole file again, never resume. */
        fun setPriority(priority: Int) = apply { this.priority = priority }
        fun setHeaders(headers: Map<String, List<String>>?) = apply { this.headers = headers ?: emptyMap() }

        internal fun copy() = Builder(url, parentPath, fileName).also {
            it.bufferSizeKb = bufferSizeKb
            it.resumable = resumable
            it.priority = priority
            it.headers = headers
        }

        fun build(): DownloadTask = DownloadTask(this)
    }
}
