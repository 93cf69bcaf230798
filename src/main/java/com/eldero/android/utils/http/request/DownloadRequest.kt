/*
 * Download pipeline: setDirName and setFileName may override the target before execute. execute
 * resolves the folder and name, streams the body into the file inside flatMap while reporting
 * progress per chunk, and then passes the File to the callback.
 */
package com.eldero.android.utils.http.request

import com.eldero.android.utils.http.callback.RequestCallBack
import com.eldero.android.utils.http.common.RxSchedulers
import com.eldero.android.utils.http.observer.CallbackObserver
import com.eldero.android.utilslibrary.UtilsInit
import io.reactivex.Observable
import java.io.File

/**
 * Downloads [url] into the set folder (the app's download folder by default) under the set name
 * (by default the last part of the address); the answer is the saved file.
 */
class DownloadRequest(url: String, private val listener: DownloadListener?) : BaseRequest() {
    private var dirName: String? = null
    private var fileName: String? = null

    init { this.url = url }

    fun setDirName(dir: String?): DownloadRequest = apply { dirName = dir }
    fun setFileName(name: String?): DownloadRequest = apply { fileName = name }

    fun execute(callback: RequestCallBack<File>?) {
        // A null or empty folder falls back to the app's external "download" folder, and then to
        // internal files.
        val dir = File(dirName.takeUnless { it.isNullOrEmpty() }
            ?: (UtilsInit.getApp().getExternalFilesDir("download") ?: UtilsInit.getApp().filesDir).path)
        // ".../files/a.pdf?x=1" gives "a.pdf". An address ending with "/" gives "download_"
        // followed by the current milliseconds.
        val name = fileName.takeUnless { it.isNullOrEmpty() }
            ?: url.substringBefore('?').substringAfterLast('/').ifEmpty { "download_${System.currentTimeMillis()}" }
        create(ApiService::class.java).download(url).flatMap { body ->
            dir.mkdirs()
            // An existing file with this name is overwritten.
            val file = File(dir, name)
            body.use { b ->
                val total = b.contentLength()
                b.byteStream().use { input ->
                    file.outputStream().use { out ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        while (true) {
                            val n = input.read(buffer)
                            if (n < 0) break
                            out.write(buffer, 0, n)
                            done += n
                            // Called for every chunk of up to 8192 bytes. total is -1 when the
                            // server sends no length. This runs on the IO thread, so a listener
                            // that updates views has to post to the main thread.
                            listener?.onProgress(done, total)
                        }
                    }
                }
            }
            // A read or write failure throws inside flatMap and reaches onFail with -1.
            Observable.just(file)
        }.compose(RxSchedulers.applySchedulers()).subscribe(CallbackObserver(callback))
    }
}
