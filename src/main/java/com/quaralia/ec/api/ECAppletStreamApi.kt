/*
 * Exposes two request operations to an applet bridge: a plain GET or POST fetch and a multipart
 * upload of one or more files. Uploads run one file at a time. doCompress checks the file at the
 * current index and tries to shrink images. It then hands the original or compressed file to
 * doUpload, which posts it and afterwards calls doCompress for the next index. Every attempt
 * appends one entry to a shared result array, so entries line up with the input files by position.
 * After the last file, result wraps that array for the callback, while single-file runs may
 * instead get the raw response or error text.
 */
package com.quaralia.ec.api

import android.graphics.BitmapFactory
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.net.URLDecoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import unnamed.AppContextProvider
import unnamed.AppLog
import unnamed.ApiAccess as AppletApi
import unnamed.CompressListener
import unnamed.Formatter
import unnamed.ImageCompressor
import androidx.annotation.Keep
import unnamed.RequestHelper
import unnamed.invokeWithJsonElement
import unnamed.invokeWithJsonString

@Keep
open class ECAppletStreamApi : AppletApi {

    /**
     * Handles params.files[index]; batchUpload and deleteOrigin are carried through the chain and
     * only decide the shape of the final report.
     */
    private fun doCompress(
        owner: LifecycleOwner,
        callback: ((JsonObject) -> Unit)?,
        params: JsonObject,
        result: JsonArray,
        index: Int,
        batchUpload: Boolean,
        deleteOrigin: Boolean
    ) {
        val jsonObject =
            params.get("files")?.asJsonArray?.get(index)?.asJsonObject
        // A missing path falls back to an empty string, which never exists as a file, so it takes
        // the failure branch below.
        val filePath = jsonObject?.get("path")?.asString ?: ""
        val file = File(filePath)
        if (!file.exists()) {
            // The failure entry has the same data/statusCode/header shape as a response, keeping
            // one entry per input file.
            val jo = JsonObject()
            jo.addProperty("data", "file path is not exist")
            jo.addProperty("statusCode", 0)
            jo.addProperty("header", "")
            result.add(jo)
            // Later files run with batchUpload false, so a successful last file then always gets
            // the wrapped array with code 1.
            if (index < params.get("files").asJsonArray.size() - 1) {
                doCompress(
                    owner,
                    callback,
                    params,
                    result,
                    index + 1,
                    batchUpload = false,
                    deleteOrigin = deleteOrigin
                )
            } else {
                // deleteOrigin is only still true here if no earlier file uploaded successfully,
                // because a success passes false onward. For example, with three files that all
                // fail the code is 0, but if the first succeeded it is 1.
                if (params.get("files").asJsonArray.size() == 1) {
                    callback?.invokeWithJsonString("file path is not exist")
                } else if (deleteOrigin) {
                    result(callback, result, 0)
                } else {
                    result(callback, result, 1)
                }
            }
            return
        }
        try {
            // 无法解码为图片的文件会抛出异常，转为直接上传原文件
            BitmapFactory.decodeFile(filePath).width
            // Only reached when decoding worked; for an undecodable file decodeFile returns null
            // and reading width throws, which the catch below turns into a plain upload.
            ImageCompressor
                .with(AppContextProvider.getContext())
                .load(filePath)
                .filter {
                    // Names are matched case-insensitively, so "IMG.JPG" passes, while "a.webp"
                    // and null or empty names are refused.
                    if (!it.isNullOrEmpty()) {
                        val lowerCase = it.lowercase()
                        lowerCase.endsWith(".png") || lowerCase.endsWith(".jpg") || lowerCase.endsWith(".jpeg") || lowerCase.endsWith(".bmp")
                    } else {
                        false
                    }
                }
                .setCompressListener(object : CompressListener {
                    override fun onStart() {
                        //开始压缩
                    }

                    // A compression failure still uploads the original file, so the chain moves on
                    // to the next index.
                    override fun onError(e: Throwable?) {
                        doUpload(
                            owner,
                            callback,
                            params,
                            file,
                            result,
                            index,
                            batchUpload,
                            deleteOrigin
                        )
                    }

                    // A null compressed file also falls back to the original.
                    override fun onSuccess(compressedFile: File?) {
                        doUpload(
                            owner,
                            callback,
                            params,
                            compressedFile ?: file,
                            result,
                            index,
                            batchUpload,
                            deleteOrigin
                        )
                    }
                }).launch()
        } catch (e: Exception) {
            AppLog.tag("EC").d(Formatter.format(e.toString()))
            doUpload(
                owner,
                callback,
                params,
                file,
                result,
                index,
                batchUpload,
                deleteOrigin
            )
        }
    }

    /**
     * Builds one multipart POST for the file at index and reports the outcome before moving to the
     * next index.
     */
    private fun doUpload(
        owner: LifecycleOwner,
        callback: ((JsonObject) -> Unit)?,
        params: JsonObject,
        file: File,
        result: JsonArray,
        index: Int,
        batchUpload: Boolean,
        deleteOrigin: Boolean
    ) {
        //请求通道
        val url = params.get("url").asString
        //headers
        val headers = params.get("headers").asJsonObject
        // isAutoProxy is copied into the shared headers object, which later configures both the
        // form type and the request; add replaces the key on each file.
        headers.add("isAutoProxy", params.get("isAutoProxy"))
        //body
        val dataForm = params.get("dataForm").asJsonObject
        val jsonArray = params.get("files").asJsonArray
        val jsonObject = jsonArray.get(index).asJsonObject
        // fileName and mediaType have defaults, but name must be present.
        val fileName = jsonObject.get("fileName")?.asString ?: ""
        val name = jsonObject.get("name").asString
        val mediaType = jsonObject.get("mediaType")?.asString ?: "*/*"
        val type: String? = params.get("type")?.asString

        val encodeFileName = Uri.encode(fileName)
        //将url中的文件名替换为编码后的文件名
        val newUrl = url.replace(fileName, encodeFileName)
        val requestBuilder =
            Request.Builder()
                .url(newUrl)
        val builder = MultipartBody.Builder().setType(
            RequestHelper.buildFormType(headers, MultipartBody.FORM)
        )
        // Both the part name and the file name are percent-encoded, and the part body is the file
        // chosen by doCompress, compressed or original.
        builder.addFormDataPart(Uri.encode(name), Uri.encode(fileName), RequestBody.create(MediaType.parse(mediaType), file))
        // Each dataForm value is read with asString, so it must be a JSON primitive.
        for (key in dataForm.keySet()) {
            builder.addFormDataPart(key, dataForm.get(key).asString)
        }
        requestBuilder.post(builder.build())
        // The request runs on the IO dispatcher through flowOn. Collection and the next step run
        // in the owner's lifecycleScope, so destroying the owner cancels the rest of the chain.
        owner.lifecycleScope.launch {
            flow {
                val jo = RequestHelper.execute(headers, requestBuilder, type, true)
                emit(jo)
            }
                .flowOn(Dispatchers.IO)
                .catch {
                    // A thrown error is stored in the same shape as a response, so later files are
                    // still attempted.
                    val jo = JsonObject()
                    jo.addProperty("data", it.toString())
                    jo.addProperty("statusCode", 0)
                    jo.addProperty("header", "")
                    result.add(jo)
                    if (index < jsonArray.size() - 1) {
                        doCompress(
                            owner,
                            callback,
                            params,
                            result,
                            index + 1,
                            batchUpload = false,
                            deleteOrigin = deleteOrigin
                        )
                    } else {
                        if (deleteOrigin) {
                            // A single failing file reports only the error text instead of the
                            // wrapped array.
                            if (jsonArray.size() == 1) {
                                callback?.invokeWithJsonString(it.toString())
                            } else {
                                result(callback, result, 0)
                            }
                        } else {
                            result(callback, result, 1)
                        }
                    }
                }
                .collect {
                    // The success is stored and deleteOrigin becomes false for the rest of the
                    // chain, so the final code is 1.
                    result.add(it)
                    if (index < jsonArray.size() - 1) {
                        doCompress(
                            owner,
                            callback,
                            params,
                            result,
                            index + 1,
                            batchUpload = batchUpload,
                            deleteOrigin = false
                        )
                    } else {
                        if (batchUpload) {
                            // A lone file that uploads successfully receives its raw response
                            // rather than the array wrapper.
                            if (jsonArray.size() == 1) {
                                callback?.invokeWithJsonElement(it)
                            } else {
                                result(callback, result, 1)
                            }
                        } else {
                            result(callback, result, 1)
                        }
                    }
                }
        }
    }

    /**
     * Builds {code, result: {files}, msg}. With code 0, msg also holds the same files object
     * serialized as a string; with code 1, msg is empty.
     */
    private fun result(callback: ((JsonObject) -> Unit)?, result: JsonArray, code: Int) {
        callback?.invoke(
            JsonObject().apply {
                addProperty("code", code)
                add(
                    "result",
                    JsonObject().apply {
                        add("files", result)
                    }
                )
                if (code == 0) {
                    addProperty(
                        "msg",
                        JsonObject().apply {
                            add("files", result)
                        }.toString()
                    )
                } else {
                    addProperty("msg", "")
                }
            }
        )
    }

    /**
     * Sends a single GET or POST and reports one outcome to the callback.
     */
    fun fetch(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val url = params!!.get("url").asString
        val method = params.get("method").asString
        val headers = params.get("headers")?.asJsonObject
        val type = params.get("type")?.asString
        // The Content-Type header, when present, overrides this default; it is only used for the
        // POST body.
        var ct = "application/x-www-form-urlencoded"
        if (headers != null) {
            ct = headers.get("Content-Type")?.asString ?: ct
        }
        var body: String? = null
        // Object and array bodies are sent as JSON text. Any other body is URL-decoded, so
        // "a%3D1+b" becomes "a=1 b".
        if (params.get("body") != null && params.get("body").isJsonObject) {
            body = params.get("body").asJsonObject.toString()
        } else if (params.get("body") != null && params.get("body").isJsonArray) {
            body = params.get("body")?.asJsonArray.toString()
        } else if (params.get("body") != null) {
            body = URLDecoder.decode(params.get("body").asString, "utf-8")
        }
        // Uppercasing with Locale.ROOT lets "get" or "Post" match whatever the device locale is.
        when (method.uppercase(Locale.ROOT)) {
            "GET", "POST" -> {
                val requestBuilder = Request.Builder()
                requestBuilder.url(url)
                if (method.uppercase(Locale.ROOT) == "GET") {
                    requestBuilder.get()
                } else {
                    // A POST without a body sends an empty string with the chosen content type.
                    val rqBody = RequestBody.create(
                        MediaType.parse(ct),
                        body ?: ""
                    )
                    requestBuilder.post(rqBody)
                }
                lifecycleOwner.lifecycleScope.launch {
                    flow {
                        val jo = RequestHelper.execute(headers, requestBuilder, type)
                        emit(jo)
                    }
                        .flowOn(Dispatchers.IO)
                        .catch {
                            // Failures reach the callback as text, and successful responses as the
                            // JSON element.
                            it.printStackTrace()
                            callback?.invokeWithJsonString(it.toString())
                        }
                        .collect {
                            callback?.invokeWithJsonElement(it)
                        }
                }
            }
            else -> {
                callback?.invokeWithJsonString("method must be POST or GET")
            }
        }
    }

    /**
     * Entry point for uploads: a lone "file" object is wrapped into "files" when that array is
     * absent or empty.
     */
    fun uploadMultipartFile(lifecycleOwner: LifecycleOwner, params: JsonObject?, callback: ((JsonObject) -> Unit)?) {
        val file = params?.get("file")?.asJsonObject
        val files = params?.get("files")?.asJsonArray
        if (files == null || files.size() == 0) {
            val jsonArray = JsonArray()
            jsonArray.add(file)
            params?.add("files", jsonArray)
        }
        if (params != null) {
            // Starts at index 0 with a fresh result array and both flags true, so single-file runs
            // can report their raw response or error.
            doCompress(
                lifecycleOwner,
                callback,
                params,
                JsonArray(),
                0,
                batchUpload = true,
                deleteOrigin = true
            )
        } else {
            callback?.invokeWithJsonString("params is empty")
        }
    }
}
