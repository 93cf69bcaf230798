/*
 * Collects multipart parts in the order they are added and posts them together on execute; the
 * callback receives the response text.
 */
package com.eldero.android.utils.http.request

import com.eldero.android.utils.http.callback.RequestCallBack
import com.eldero.android.utils.http.common.RxSchedulers
import com.eldero.android.utils.http.observer.CallbackObserver
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

/** Multipart upload of files and text fields; the answer is the response text. */
class UploadRequest(url: String) : BaseRequest() {
    /**
     * A list, unlike the maps of the other requests, so the same field name may appear several
     * times.
     */
    private val parts = ArrayList<MultipartBody.Part>()

    init { this.url = url }

    fun addFile(name: String, file: File): UploadRequest = apply {
        // Sent as application/octet-stream under the file's own name. The file is read when the
        // body is written during execute, not here.
        parts.add(MultipartBody.Part.createFormData(name, file.name, RequestBody.create(MediaType.parse("application/octet-stream"), file)))
    }

    fun addParam(name: String, value: String): UploadRequest = apply { parts.add(MultipartBody.Part.createFormData(name, value)) }

    fun execute(callback: RequestCallBack<String>?) {
        create(ApiService::class.java).uploadFiles(url, parts).compose(RxSchedulers.applySchedulers()).subscribe(CallbackObserver(callback))
    }
}
